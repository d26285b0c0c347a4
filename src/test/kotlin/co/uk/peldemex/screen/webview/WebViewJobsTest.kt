/*
 * Starts a local backend once for the class and points the app at it through a system property,
 * then drives real activities under Robolectric. The first test calls openWebView on the help
 * screen, takes the intent that call started, builds WebViewActivity from it, and checks the
 * header title and the URL the web view loaded. The second test builds WebViewActivity from a
 * hand-made intent and checks that a mailto link is taken away from the web view and sent to a
 * mail app. Each test calls installWebView before it builds any activity.
 */
package co.uk.peldemex.screen.webview

import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import app.booking.ui.WebViewParameters
import backend.BackendServer
import co.uk.peldemex.screen.help.HelpActivity
import co.uk.peldemex.screenshot
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView
import uk.co.icectoc.customer.R

/** A web page opened inside the app from a screen (BaseActivity.openWebView). */
@RunWith(RobolectricTestRunner::class)
class WebViewJobsTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            // The property is set in @BeforeClass, so it is in place before any test builds an
            // activity.
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    private fun idle() {
        // This runs the main looper ten times with 20 ms sleeps in between, about 200 ms in all.
        // Work posted from other threads during the sleeps is run by the next idle().
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /** The device's WebView, as installed and up to date. */
    private fun installWebView() {
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview"; versionName = "131.0.6778.39" })
    }

    @Test
    fun `a page opened from a screen loads in the in-app web view under its title`() {
        installWebView()
        val screen = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val url = "${BackendServer.baseUrl}/web/delay-repay"
        screen.openWebView(url, WebViewParameters(title = "Delay Repay"))
        idle()

        // The shadow records the intent the screen started. The test expects 13 as the request
        // code that openWebView uses.
        val intent = shadowOf(screen).nextStartedActivityForResult
        assertEquals(13, intent.requestCode)
        assertEquals(WebViewActivity::class.java.name, intent.intent.component!!.className)
        // The page is built from the captured intent, so its title and URL come from the extras
        // that openWebView put there.
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent.intent).setup().get()
        idle()

        assertEquals("Delay Repay", page.findViewById<TextView>(R.id.headerText).text.toString())
        page.screenshot("webview")
        // The shadow keeps the argument of the last loadUrl call; no page is rendered.
        assertEquals(url, shadowOf(page.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }

    @Test
    fun `a mail link in the page goes to the mail app`() {
        installWebView()
        // The extras are set by hand under the same keys WebViewActivity reads, so openWebView is
        // not involved.
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra("WebViewActivity:title", "Help").putExtra("WebViewActivity:url", "${BackendServer.baseUrl}/web/help")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        idle()
        val web = page.findViewById<WebView>(R.id.webview)
        // The (WebView, String) form of shouldOverrideUrlLoading is deprecated, so its warning is
        // suppressed.
        @Suppress("DEPRECATION")
        val overridden = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "mailto:help@example.com")

        // true means the web view does not load the mailto link itself and an activity is started
        // in its place.
        assertEquals(true, overridden)
        assertEquals(Intent.ACTION_SENDTO, shadowOf(page).nextStartedActivity.action)
    }
}
