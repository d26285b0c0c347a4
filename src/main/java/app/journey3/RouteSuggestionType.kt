package app.journey3

/**
 * Where a suggested route on the station screen comes from: the configured popular routes or the
 * user's recent searches.
 */
enum class RouteSuggestionType {
    POPULAR,
    RECENT,
}
