/*
 * Wraps an inflated WebView with a progress bar and an error view, and reports main-frame failures
 * to a delegate. The chrome client sends JavaScript console messages to a logger and shows the
 * progress bar while progress is under 100. On reaching 100 it shows or hides the error view
 * according to the shared hasError flag. The page client sets that flag on main-frame network
 * errors and passes the failing URL to the listener given to setDelegate. HTTP errors are passed
 * on too but never set the flag, and events that arrive before a delegate is set are dropped.
 */
package co.uk.peldemex.layout

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.booking.Logger2
import app.dialogs.TextInputListener
import uk.co.icectoc.customer.R

class CustomWebView : ConstraintLayout {
    /**
     * Read at 100% progress to decide whether the error view shows; only onReceivedError changes
     * it, and only to true.
     */
    var hasError: Boolean = false
    private var delegate: TextInputListener ? = null
    private val consoleLogger = Logger2("WebViewJSConsole")
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        LayoutInflater.from(context).inflate(R.layout.content_webview, this, true)
        val webViewInfo = findViewById<WebView>(R.id.webview)
        webViewInfo.setWebChromeClient(object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                consoleMessage?.let {
                    consoleLogger.info("${it.messageLevel().name} ${it.message()}")
                }
                // The default implementation's result is returned, so logging here is added on top
                // of the usual console handling.
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                Log.d("CustomWebView", "Progress: $newProgress")

                val progressBar = findViewById<ProgressBar>(R.id.progressBar)
                progressBar.visibility = if (newProgress < 100) View.VISIBLE else View.GONE

                // The error view is checked again only once loading completes, and only when a
                // WebView was passed in.
                if (newProgress == 100) {
                    view?.let {
                        val errorViewContainer = findViewById<View>(R.id.errorView)
                        errorViewContainer.visibility = if (hasError) View.VISIBLE else View.GONE
                    }
                }
            }
        })

        webViewInfo.setWebViewClient(object : WebViewClient() {
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Failures of sub-resources such as images or scripts are ignored; only the page
                // itself counts.
                if (!request.isForMainFrame) { return }
                val errorViewContainer = findViewById<View>(R.id.errorView)
                errorViewContainer.visibility = View.VISIBLE
                hasError = true

                super.onReceivedError(view, request, error)
                // The listener gets the failing URL as its value, or "Unknown" when the request
                // carries none.
                delegate?.onValueChanged(request.url?.toString() ?: "Unknown")
                view.stopLoading()
            }
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                if(request == null || !request.isForMainFrame) { return }
                // A forbidden favicon is not reported.
                if (errorResponse?.statusCode == 403 && request.url?.toString()?.contains("favicon.ico") == true) {
                    return
                }
                // Unlike onReceivedError, this path leaves hasError and the error view as they
                // are; only the delegate is told.
                delegate?.onValueChanged(request.url?.toString() ?: "Unknown")
            }

        })
        // DOM storage is turned on, while scripts from file URLs are denied access to other files
        // and to other origins.
        webViewInfo.settings.setDomStorageEnabled(true)
        webViewInfo.settings.setAllowUniversalAccessFromFileURLs(false)
        webViewInfo.settings.setAllowFileAccessFromFileURLs(false)
    }

    fun setDelegate(delegate: TextInputListener) {
        this.delegate = delegate
    }

    /**
     * This is the two-argument form used for XML inflation, and it passes 0 as the default style.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
}
