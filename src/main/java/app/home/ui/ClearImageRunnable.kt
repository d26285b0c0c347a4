package app.home.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.donation.charity.CharityAdapter
import app.journey2.JourneyCardView
import app.priceview.TicketPriceBreakdownView
import co.uk.peldemex.screen.evletra.donation.CharityDonationActivity
import co.uk.peldemex.screen.home.PromoCardView
import co.uk.peldemex.screen.journeys.JourneySummaryFragment
import co.uk.peldemex.screen.registration.SsoCreateAccountActivity
import uk.co.icectoc.customer.R

/**
 * Runs one of several deferred view updates, chosen by [kind], on the captured [target]. Image
 * load failures clear or hide the image; the donation confirmation screen closes itself.
 */
class ClearImageRunnable(
    @JvmField val target: Any,
    @JvmField val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Perks card image failed to load: the image view is emptied.
            0 -> (target as PerksCardView).findViewById<ImageView>(R.id.perksCardImage).setImageDrawable(null)
            // Promo card image failed to load: the whole card stays hidden.
            2 -> (target as PromoCardView).findViewById<ConstraintLayout>(R.id.promoCardView).visibility = View.GONE
            // The spotlight footer is shown as its slide starts.
            4 -> (target as JourneyCardView).findViewById<LinearLayout>(R.id.journeyCardSpotlightFooter).visibility = View.VISIBLE
            // Cards from an earlier start are removed before the lists are added again.
            5 -> {
                val view = (target as JourneySummaryFragment).view ?: return
                view.findViewById<LinearLayout>(R.id.inactiveJourneyCardContainer).removeAllViews()
                view.findViewById<LinearLayout>(R.id.activeJourneyCardContainer).removeAllViews()
                view.findViewById<LinearLayout>(R.id.flexiProductContainer).removeAllViews()
            }
            // SSO form failed its checks: it stays open with its field errors, the button ready again.
            7 -> (target as SsoCreateAccountActivity).setLoading(false)
            8 -> (target as TicketPriceBreakdownView).requestLayout()
            // Charity image failed to load: the image is hidden.
            9 -> (target as CharityAdapter.CharityViewHolder).itemView.findViewById<ImageView>(R.id.charityImage).visibility = View.GONE
            10 -> (target as CharityDonationActivity).finish()
        }
    }
}
