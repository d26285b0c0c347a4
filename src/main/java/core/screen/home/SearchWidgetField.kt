package core.screen.home

/** The station field of the home search widget that was tapped. */
enum class SearchWidgetField {
    ORIGIN,
    DESTINATION,
}
