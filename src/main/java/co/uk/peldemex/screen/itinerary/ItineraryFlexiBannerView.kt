/*
 * Banner that inflates the flexi itinerary layout. Given a list of services, it rebuilds a table
 * with one AvailableServiceView per entry, reveals the services section and the button, and pads
 * the banner on three sides.
 */
package co.uk.peldemex.screen.itinerary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.view.ClickableTextView
import valterix.AvailableServiceView
import journeyinfo2.ExtendedTalteNexToDisplay
import uk.co.icectoc.customer.R
import app.util.DimensionUtils

class ItineraryFlexiBannerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        LayoutInflater.from(context).inflate(R.layout.itinerary_flexi_banner, this, true)
    }

    fun setUpAvailableServicesContainer(services: List<ExtendedTalteNexToDisplay>) {
        with(findViewById<LinearLayout>(R.id.availableServicesTableContainer)) {
            // Clearing first means repeated calls replace the rows instead of appending
            // duplicates.
            removeAllViews()
        }

        // An empty list leaves the table empty, but the section and button below are still made
        // visible.
        services.forEach { availableService ->
            val flexiInformationAvailableServiceView = AvailableServiceView(context)
            flexiInformationAvailableServiceView.setAvailableService(availableService)
            findViewById<LinearLayout>(R.id.availableServicesTableContainer).addView(flexiInformationAvailableServiceView)
        }

        findViewById<LinearLayout>(R.id.availableServicesContainer).visibility = View.VISIBLE
        findViewById<ClickableTextView>(R.id.renraTroButton).visibility = View.VISIBLE
        // The same 16 dp value pads left, top and right; the bottom padding is set to 0.
        val defaultPadding = DimensionUtils.dpToPx(16, context)
        findViewById<ConstraintLayout>(R.id.flexiInfoBanner).setPadding(defaultPadding, defaultPadding, defaultPadding, 0)
    }
}
