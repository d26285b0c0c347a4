/*
 * Runnable that acts on the seat map web view. Kind 0 loads payload as base64-encoded HTML; any
 * other kind calls the page's scrollToCoach with payload escaped into a JavaScript string by
 * JSONObject.quote.
 */
package app.seatmap

import android.webkit.WebView
import co.uk.peldemex.screen.seatmap.BaseSeatMapActivity
import org.json.JSONObject
import uk.co.icectoc.customer.R

class SeatMapWebTask(
    private val activity: BaseSeatMapActivity,
    private val payload: String,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> activity.findViewById<WebView>(R.id.seatMapWebView)
                .loadData(payload, "text/html", "base64")
            else -> activity.findViewById<WebView>(R.id.seatMapWebView)
                .evaluateJavascript("scrollToCoach(${JSONObject.quote(payload)})", null)
        }
    }
}
