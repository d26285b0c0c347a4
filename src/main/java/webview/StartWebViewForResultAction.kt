/*
 * Like StartWebViewAction, but starts WebViewActivity for a result, so the result is delivered
 * back to the given activity.
 */
package webview

import android.app.Activity
import app.booking.ui.WebViewParameters

class StartWebViewForResultAction(
    private val activity: Activity,
    private val url: String,
    private val params: WebViewParameters,
) : () -> Unit {
    /**
     * The result returns tagged with this fixed request code.
     */
    private val requestCode = 13
    override fun invoke() {
        activity.startActivityForResult(
            activity.createIntent(
                url = url,
                webViewParameters = params,
            ),
            requestCode,
        )
    }
}
