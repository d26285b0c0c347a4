/*
 * Fixed title and subtitle pairs for a persistent notification, one preset per app state, shared
 * as companion constants.
 */
package app.booking.ui

data class PersistentNotificationParameters (
    val title: String,
    val subtitle: String
    ) {

    companion object {

        /**
         * Being a data class, any instance with equal text equals these presets.
         */
        val APP_RUNNING = PersistentNotificationParameters(
            title = "TrainCo is running",
            subtitle = "Tap to return."
        )

        val PAYMENT_IN_PROGRESS = PersistentNotificationParameters(
            title = "You have a payment in progress",
            subtitle = "Tap to return to TrainCo."
        )

        val BOOKING_IN_PROGRESS = PersistentNotificationParameters(
            title = "You have a booking in progress",
            subtitle = "Tap to return to TrainCo."
        )
    }
}
