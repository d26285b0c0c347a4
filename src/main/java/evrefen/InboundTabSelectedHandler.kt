/*
 * Switches the dining tabs to the inbound side by selecting the switch's right tab. It then shows
 * only the inbound web view, hiding the outbound one.
 */
package evrefen

import android.view.View
import co.uk.peldemex.layout.CustomWebView
import co.uk.peldemex.screen.webview.EvreFenActivity
import co.uk.peldemex.view.CustomSwitch
import uk.co.icectoc.customer.R

class InboundTabSelectedHandler(private val receiver: EvreFenActivity) : () -> Unit {
    override fun invoke() {
        receiver.findViewById<CustomSwitch>(R.id.outboundReturnDiningTabs).selectRightTab()
        receiver.findViewById<CustomWebView>(R.id.outboundWebView).visibility = View.GONE
        receiver.findViewById<CustomWebView>(R.id.inboundWebView).visibility = View.VISIBLE
    }
}
