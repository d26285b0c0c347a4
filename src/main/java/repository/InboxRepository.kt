/*
 * Declares the unread-count call and the JSON body it decodes into.
 */
package repository

import app.booking.ui.Result
import kotlinx.serialization.Serializable

/** The signed-in customer's app inbox. */
interface InboxRepository {
    suspend fun getUnreadMessagesCount(): Result<InboxUnreadCount>
}

@Serializable
data class InboxUnreadCount(val unreadMessagesCount: Int)
