/*
 * Holds a home-screen alert's text, plus a webview path, title and login flag for each of its link
 * and button, as a serializable value.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, isReservationPrompt alone may be absent and then becomes null; every other
 * property is required.
 */
@Serializable
public data class HomeScreenAlertDetails(
    val title: String,
    val message: String,
    val linkText: String,
    val linkWebviewPath: String,
    val forceLoginForLinkUrl: Boolean,
    val buttonText: String,
    val buttonWebviewPath: String,
    val forceLoginForButtonUrl: Boolean,
    val linkWebviewTitle: String,
    val buttonWebviewTitle: String,
    val shouldDisplayButtonIcon: Boolean,
    val isReservationPrompt: Boolean? = null,
)
