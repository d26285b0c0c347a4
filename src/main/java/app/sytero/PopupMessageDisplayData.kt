package app.sytero

import core.model.sytero.BookingMessage

/**
 * Data required for displaying popup messages when searching for fares.
 *
 * @property title Title of the message.
 * @property message Message to be displayed.
 */
data class PopupMessageDisplayData(
    val title: String,
    val message: String,
    val prominentTitle: Boolean
) {
    /**
     * Messages built from a [BookingMessage] always get a prominent title.
     */
    constructor(bookingMessage: BookingMessage) : this(
        title = bookingMessage.title,
        message = bookingMessage.message,
        prominentTitle = true
    )
}
