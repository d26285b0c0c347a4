/*
 * Launch options for a web view. Every field except title has a default, so callers set only what
 * differs, and authToken is null unless given.
 */
package app.booking.ui

data class WebViewParameters(
    val title: String,
    val showModally: Boolean = false,
    val closeOnAccountCreated: Boolean = false,
    val canNavigateBack: Boolean = true,
    val isOpenedByLogin: Boolean = false,
    val authToken: String? = null,
    val forceOpenInternally: Boolean = false,
    val isPersistent: Boolean = false,
    val persistentNotificationParameters: PersistentNotificationParameters? = null,
    val isChatbotWebview : Boolean = false
)
