// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. The settings the SDK is started with.
package com.dorsalin.sdk.models

data class DorsalinConfiguration(
    val projectToken: String,
    val authorization: String,
    val baseURL: String,
    val pushIcon: Int?,
    val pushAccentColor: Int?,
    val pushChannelName: String,
    val pushNotificationImportance: Int,
    val tokenTrackFrequency: TokenFrequency,
    val advancedAuthEnabled: Boolean,
) {
    enum class TokenFrequency {
        // The push token is tracked every time it is handed to the SDK.
        EVERY_LAUNCH,
    }
}
