/*
 * Mirror of the inbound handler: it selects the switch's left tab and shows only the outbound web
 * view, hiding the inbound one.
 */
package evrefen

import android.view.View
import co.uk.peldemex.layout.CustomWebView
import co.uk.peldemex.screen.webview.EvreFenActivity
import co.uk.peldemex.view.CustomSwitch
import uk.co.icectoc.customer.R

class OutboundTabSelectedHandler(private val receiver: EvreFenActivity) : () -> Unit {
    override fun invoke() {
        receiver.findViewById<CustomSwitch>(R.id.outboundReturnDiningTabs).selectLeftTab()
        receiver.findViewById<CustomWebView>(R.id.outboundWebView).visibility = View.VISIBLE
        receiver.findViewById<CustomWebView>(R.id.inboundWebView).visibility = View.GONE
    }
}
