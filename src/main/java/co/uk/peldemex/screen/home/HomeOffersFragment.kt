/*
 * Shows up to two promotional offer cards on the home screen, driven by a presenter that is
 * attached in trackScreen. The presenter sends a list of offers, and each offer's image is
 * preloaded with Glide. When an image is ready, the card at that index is filled on the main
 * thread. If any image fails to load, the whole fragment is hidden. offerLoaded holds one flag per
 * card, and visibility reports go out only for cards that have received an offer since the last
 * reset in hideSpotlight.
 */
package co.uk.peldemex.screen.home

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.fragment.base.BaseScreenFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.shimmer.ShimmerFrameLayout
import core.screen.home.BaseHomeOffersPresenter
import core.screen.home.HomeSpotlightView
import app.ui.helpers.NavigationHelpers
import app.offers.DisplayOffer
import app.ticket.ViewUpdateTask
import uk.co.icectoc.customer.R
import app.util.ComponentProvider

class HomeOffersFragment : BaseScreenFragment(), HomeSpotlightView {

    /**
     * Holds the presenter's loading flag, which is exposed as isTrackingEnabled.
     */
    var busy = false
    /**
     * One entry per card. True means no offer has been shown in that card since the last reset;
     * showSpotlightItem sets its index to false.
     */
    val offerLoaded = arrayListOf(true, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ComponentProvider.getScreenComponent(this).homeOffersPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_offers, container, false)
    }

    override fun onStart() {
        super.onStart()

        // Built in onStart because requireView needs the inflated view. This list has two cards to
        // match offerLoaded, so showSpotlightItem with a position above 1 throws.
        offerCards = listOf(
            requireView().findViewById<PromoCardView>(R.id.offerCard1),
            requireView().findViewById<PromoCardView>(R.id.offerCard2),
        )
    }

    override fun onPause() {
        super.onPause()
        presenter.onOffersRefreshed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun trackScreen() {
        super.trackScreen()
        presenter.takeView(this)
    }

    override val isTrackingEnabled get() = busy

    override fun setLoading3(isLoading: Boolean) {
        busy = isLoading
    }

    lateinit var offerCards: List<PromoCardView>
    lateinit var presenter: BaseHomeOffersPresenter

    /**
     * When the fragment is detached, nothing is loaded and the fragment is hidden. Otherwise each
     * offer keeps its list index. Returning true from onLoadFailed marks the failure as handled,
     * and returning false from onResourceReady lets Glide finish delivering the image.
     */
    override fun showSpotlightItems(spotlightItems: List<DisplayOffer>) {
        if (!isAdded) {
            showEmptyState()
            return
        }

        spotlightItems.forEachIndexed { currentIndex, currentOffer ->
            val imageRequestListener = object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    logger.e("Failed to load image")
                    showEmptyState()
                    return true
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    showSpotlightItem(currentOffer, currentIndex)
                    return false
                }
            }

            Glide.with(this)
                .load(currentOffer.getImageUrl())
                .addListener(imageRequestListener)
                .submit()
        }
    }

    override fun showEmptyState() {
        val fragmentTransaction = parentFragmentManager.beginTransaction()
        fragmentTransaction.hide(this)
        fragmentTransaction.commit()
    }

    /**
     * Resets every flag, shows the fragment again and puts each card in its shimmer loading state
     * with the content invisible.
     */
    override fun hideSpotlight() {
        offerLoaded.fill(true)

        val fragmentTranscation = parentFragmentManager.beginTransaction()
        fragmentTranscation.show(this)
        fragmentTranscation.commit()

        offerCards.forEach {
            with(it) {
                findViewById<ShimmerFrameLayout>(R.id.loadingBackground).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.contentContainer).visibility = View.INVISIBLE
            }
        }
    }

    /**
     * The flag is cleared first so a later OfferVisibleAction for this position reports the view.
     * The update is posted to the main looper so it runs on the UI thread whichever thread calls
     * this.
     */
    override fun showSpotlightItem(spotlightItem: DisplayOffer, position: Int) {
        offerLoaded[position] = false

        val promoBannerView = offerCards[position]
        Handler(Looper.getMainLooper()).post(ViewUpdateTask(this, promoBannerView, spotlightItem, position, 1))
    }

    override fun showSpotlight() {
        // Skipped when the fragment has no context.
        context?.let {
            with(NavigationHelpers) { it.openZenneBex() }
        }
    }

    class OfferVisibleAction(
        val position: Int,
        val fragment: HomeOffersFragment,
        val offer: DisplayOffer,
    ) : Function0<Unit> {
        /**
         * Example: after hideSpotlight both flags are true; showSpotlightItem(offer, 1) clears
         * index 1, so this reports for position 1 but not for position 0.
         */
        override fun invoke() {
            if (!fragment.offerLoaded[position]) {
                fragment.presenter.onOfferViewed(offer, position)
            }
        }
    }

    /** Reports a tap on the offer card at [position]. */
    class OfferClickAction(
        val position: Int,
        val fragment: HomeOffersFragment,
        val offer: DisplayOffer,
    ) : Function0<Unit> {
        /**
         * Reports every time without checking offerLoaded, unlike OfferVisibleAction.
         */
        override fun invoke() {
            fragment.presenter.onOfferClicked(offer, position)
        }
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
