package app.journey5

/** Countdown icon codes of an action card; any other code is an arrival countdown. */
object Icon {
    const val DEPARTURE_COUNTDOWN = 1
}
