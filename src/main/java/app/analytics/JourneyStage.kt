package app.analytics

/**
 * Represents the possible stages identified by the analytics system.
 */
enum class JourneyStage(
    val label: String
) {
    /**
     * The label is the value sent as "journey_stage" in the analytics attributes.
     */
    Upcoming("upcoming"),
    InProgress("in-progress"),
    RecentlyCompleted("recently-completed"),
    Inactive("inactive")
}
