package webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import app.booking.ui.WebViewParameters
import app.config.SettingsStore
import app.presenter.AlertAction
import co.uk.peldemex.screen.webview.WebViewActivity

/**
 * Checks the device WebView before continuing:
 * - if the WebView is not available, show a dismissable alert dialog with webviewNotInstalledTitle & webviewNotInstalledMessage. If the user taps Enable, try and launch the Play Store for Android.
 * - if the WebView is out of date (its major version is not higher than webviewMajorVersion) display a dismissable alert dialog with webviewOutOfDateTitle, webviewOutOfDateMessage. If the user taps Update, try and launch the Play Store for Android. If the user taps Ignore, continue as normal.
 */
fun Context.ensureWebViewAvailable(settingsStore: SettingsStore, onContinue: () -> Unit) {
    val webViewVersion = getWebViewMajorVersion()
    if (webViewVersion == null) {
        showAlertDialog(
            title = settingsStore.webviewNotInstalledTitle,
            message = settingsStore.webviewNotInstalledMessage,
            positiveAction = AlertAction("Enable", this::openWebViewInPlayStore),
            negativeAction = null,
            cancellable = true,
            onCancel = DismissEnableAction,
        )
        // Returning here keeps onContinue from running: this dialog offers no way to proceed.
        return
    }
    val desiredVersion = settingsStore.webviewMajorVersion
    val currentVersion = getWebViewMajorVersion()
    // Strictly greater: with webviewMajorVersion 100, version 100 still shows the out-of-date
    // dialog and 101 continues.
    if (currentVersion != null && currentVersion > desiredVersion) {
        onContinue()
        return
    }
    // Only Ignore continues; Update and cancelling leave the flow stopped.
    showAlertDialog(
        title = settingsStore.webviewOutOfDateTitle,
        message = settingsStore.webviewOutOfDateMessage,
        positiveAction = AlertAction("Update", this::openWebViewInPlayStore),
        negativeAction = AlertAction("Ignore", onContinue),
        cancellable = true,
        onCancel = DismissUpdateAction,
    )
}

/**
 * @description Tries to find the version of WebView currently being used on the device.
 * @return WebView's major version number or null if WebView is not currently available.
 */
fun getWebViewMajorVersion(): Int? {
    // A non-numeric first segment becomes null, so it is treated the same as no WebView.
    return WebView.getCurrentWebViewPackage()?.versionName?.split(".")?.firstOrNull()?.toIntOrNull()
}

private fun Context.openWebViewInPlayStore() {
    val playStoreUri = Uri.parse("market://details?id=com.google.android.webview")
    val playStoreIntent = Intent().apply {
        action = Intent.ACTION_VIEW
        data = playStoreUri
    }
    try {
        // Prefer the Play Store app, then retry without a package so any handler of market: links
        // can open it.
        playStoreIntent.setPackage("com.android.vending")
        startActivity(playStoreIntent)
    } catch (e: ActivityNotFoundException) {
        playStoreIntent.setPackage(null)
        try {
            startActivity(playStoreIntent)
        } catch (e2: ActivityNotFoundException) {
            // No app on the device can open market: links, so there is nothing to launch.
        }
    }
}

/**
 * Each value travels under a fixed "WebViewActivity:" key, so whatever reads it must use the same
 * string.
 */
internal fun Context.createIntent(url: String, webViewParameters: WebViewParameters): Intent {
    return Intent(this, WebViewActivity::class.java).apply {
        putExtra("WebViewActivity:title", webViewParameters.title)
        putExtra("WebViewActivity:url", url)
        putExtra("WebViewActivity:isModal", webViewParameters.showModally)
        putExtra("WebViewActivity:closeOnAccountCreated", webViewParameters.closeOnAccountCreated)
        putExtra("WebViewActivity:canNavigateBack", webViewParameters.canNavigateBack)
        putExtra("WebViewActivity:isOpenedByLogin", webViewParameters.isOpenedByLogin)
        putExtra("WebViewActivity:isPersistent", webViewParameters.isPersistent)
        // Null when there are no persistentNotificationParameters.
        putExtra("WebViewActivity:persistentNotificationTitle", webViewParameters.persistentNotificationParameters?.title)
        putExtra("WebViewActivity:persistentNotificationSubtitle", webViewParameters.persistentNotificationParameters?.subtitle)
        putExtra("WebViewActivity:isChatbotWebview", webViewParameters.isChatbotWebview)
        // The token extra is left out entirely rather than stored as null.
        webViewParameters.authToken?.let { putExtra("WebViewActivity:extraAuthToken", it) }
    }
}
