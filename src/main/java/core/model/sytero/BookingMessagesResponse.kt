/*
 * Wraps the message list; both texts decode as null when absent, but messages is required.
 */
package core.model.sytero

import kotlinx.serialization.Serializable

@Serializable
data class BookingMessagesResponse(
    val messageCentreTitle : String? = null,
    val doNotShowAgainText : String? = null,
    val messages : List<BookingMessage>
)
