package selection

/** Which journeys list an empty-list message is for. */
enum class FulfilmentFormatter {
    FUTURE_JOURNEYS,
    PAST_JOURNEYS
}
