/*
 * Runs one deferred action chosen by ticketId, casting the untyped slots to the concrete types
 * that action needs. itemId holds the target, ticketIdentifier and claimTicketFuture hold data, a
 * callback or a context, and the int slot is forwarded by every action. If a slot's type does not
 * match the chosen action, the cast throws ClassCastException.
 */
package app.ticket

import kotlinx.android.synthetic.`_$_findCachedViewById`
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.callbacks2.DispatchException
import app.common.StoreTask
import app.offers.DisplayOffer
import app.transport.UploadTarget
import app.upload.RetryTask
import app.upload.UploadWorker
import co.uk.peldemex.screen.home.HomeOffersFragment
import co.uk.peldemex.screen.home.PromoCardView
import co.uk.peldemex.screen.seatmap.CoachInformationFragment
import co.uk.peldemex.view.HtmlTextView
import com.facebook.shimmer.ShimmerFrameLayout
import core.model.PromoCard
import uk.co.icectoc.customer.R.id as ViewIds
import webview.WebViewHelper

/**
 * Runs one of several deferred actions, chosen by [ticketId].
 */
class ViewUpdateTask(
    @JvmField val itemId: Any?,
    @JvmField val ticketIdentifier: Any?,
    @JvmField val ticketIdentifierNotEncrypted: Int,
    @JvmField val claimTicketFuture: Any?,
    @JvmField val ticketId: Int
) : Runnable {

    /**
     * Takes the Any? and Int arguments in swapped positions, giving a second JVM signature, and
     * forwards straight to the primary constructor.
     */
    constructor(
        itemId: Any?,
        ticketIdentifier: Any?,
        claimTicketFuture: Any?,
        ticketIdentifierNotEncrypted: Int,
        ticketId: Int
    ) : this(itemId, ticketIdentifier, ticketIdentifierNotEncrypted, claimTicketFuture, ticketId)

    override fun run() {
        // Values 1 to 3 pick a UI action; any other ticketId, including 0, runs the upload path.
        when (ticketId) {
            1 -> showOfferCard()
            2 -> showCoachInformation()
            3 -> showHtml()
            else -> runUpload()
        }
    }

    private fun runUpload() {
        val fragment = itemId as UploadWorker
        val ticket = ticketIdentifierNotEncrypted
        val paymentMethod = ticketIdentifier as UploadTarget?
        val onComplete = claimTicketFuture as Runnable
        val clientTicketService = fragment.dispatcher
        try {
            // The store task is dispatched before the network check, so it runs whether the upload
            // happens now or is retried.
            clientTicketService.dispatch(StoreTask(fragment.store, 27))
            val isNetworkAvailable =
                (fragment.context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo?.isConnected ?: false
            if (isNetworkAvailable) {
                fragment.upload(paymentMethod, ticket)
            } else {
                clientTicketService.dispatch(RetryTask(fragment, paymentMethod, ticket))
            }
        } catch (e: DispatchException) {
            // A DispatchException in the try block reschedules the same target with the int bumped
            // by one, e.g. 2 becomes 3.
            fragment.scheduler.schedule(paymentMethod, ticket + 1)
        } finally {
            // The completion callback runs after every outcome of the try block, including the
            // reschedule path.
            onComplete.run()
        }
    }

    private fun showOfferCard() {
        val fragment = itemId as HomeOffersFragment
        val offerCard = ticketIdentifier as PromoCardView
        val offer = claimTicketFuture as DisplayOffer
        // A context that is not an Activity yields null, which skips all binding.
        val activity = fragment.context as? Activity
        // The card is only filled while its hosting activity is still alive.
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            (offerCard.`_$_findCachedViewById`(ViewIds.loadingBackground) as ShimmerFrameLayout).visibility = View.INVISIBLE
            (offerCard.`_$_findCachedViewById`(ViewIds.contentContainer) as ConstraintLayout).visibility = View.VISIBLE
            // Binding happens only after the shimmer placeholder is hidden and the content
            // container is shown.
            PromoCardView.bindPromoCard(
                offerCard,
                PromoCard(offer.getTitle(), offer.getSubtitle(), offer.getCtaLinkText(), offer.getImageUrl())
            )
            val clickHandler = fragment.hostActivity
            val clickAction = HomeOffersFragment.OfferClickAction(ticketIdentifierNotEncrypted, fragment, offer)
            // The click action is wrapped by the host activity's clickWrapper, so clicks pass
            // through that wrapper.
            offerCard.setOnClickListener(clickHandler.clickWrapper.wrap(clickAction))
        }
    }

    private fun showCoachInformation() {
        val fragment = itemId as CoachInformationFragment
        val coachId = ticketIdentifier as String
        // The label may be null and is passed to updateAvailability unchanged, along with the int
        // slot.
        val label = claimTicketFuture as String?
        fragment.updateAvailability(coachId, ticketIdentifierNotEncrypted, label)
    }

    private fun showHtml() {
        val view = itemId as HtmlTextView
        val html = ticketIdentifier as String
        val context = claimTicketFuture as Context
        // The helper reads the view's line spacing and line count before the new HTML is set.
        view.setHtml(html, WebViewHelper(context, view.lineSpacingExtra, view.lineCount, ticketIdentifierNotEncrypted))
        view.visibility = View.VISIBLE
    }
}
