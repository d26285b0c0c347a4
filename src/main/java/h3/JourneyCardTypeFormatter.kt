package h3

/** Names of the marketing SDK settings in the manifest's meta-data. */
object JourneyCardTypeFormatter {
    fun format(key: Int): String = when (key) {
        1 -> "DORSALIN_BASE_URL"
        2 -> "DORSALIN_PROJECT_TOKEN"
        3 -> "DORSALIN_AUTHORIZATION_TOKEN"
        else -> throw IllegalArgumentException("Unknown meta-data key $key")
    }
}
