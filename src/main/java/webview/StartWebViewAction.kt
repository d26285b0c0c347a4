/*
 * Each call launches WebViewActivity with the stored url and parameters, which createIntent packs
 * into the intent's extras.
 */
package webview

import android.content.Context
import app.booking.ui.WebViewParameters

class StartWebViewAction(
    private val context: Context,
    private val url: String,
    private val params: WebViewParameters,
) : () -> Unit {
    override fun invoke() {
        context.startActivity(
            context.createIntent(
                url = url,
                webViewParameters = params,
            )
        )
    }
}
