// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. A message kept in the app inbox, and an action it offers.
package com.dorsalin.sdk.models

class MessageItem(
    val id: String,
    val type: String,
    val receivedTime: Double,
    val title: String?,
    val message: String?,
    val actions: List<MessageItemAction>,
) {
    var read: Boolean = false
}

/**
 * [type] is "app" (open the app), "deeplink" (open [url] inside the app) or "browser" (open [url]
 * outside it).
 */
class MessageItemAction(val type: String, val title: String?, val url: String?)
