/*
 * Shows the confirmation after tickets are imported and passes every tap to a presenter taken from
 * ComponentProvider. onCreate sets the layout and wires the buttons. It then hands the screen to
 * the presenter with takeView2 and calls onPerksShown, and from then on the presenter fills the
 * screen through the show methods. onDestroy releases the presenter with dropView2. Each way out
 * goes through finishWithResult with its own code: 220 for seat reservation, 210 for back and 301
 * for closing.
 */
package co.uk.peldemex.screen.pelraRex.confirmation

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.synorio.SynorioUserSession
import app.util.ComponentProvider
import app.util.PriceFormatter
import co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity
import co.uk.peldemex.screen.pelraRex.PelraRexBaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import gartevio.GarteVioBasePresenter2
import gartevio.GarteVioJourney
import gartevio.RenraTroView
import uk.co.icectoc.customer.R

/** The import confirmation: the imported journeys, the cashback they earn and the perks status. */
class GarteVioActivityV2 : PelraRexBaseActivity(), RenraTroView {

    /**
     * Assigned in onCreate before any listener is set, so a tap never reaches an unset presenter.
     */
    private lateinit var presenter: GarteVioBasePresenter2

    /**
     * Cashback in pennies from the last showCashback call, or null until the presenter sends one;
     * only this class can set it.
     */
    override var perksEarned: Int? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_import_confirmation_v2)
        presenter = ComponentProvider.get(this).garteVioV2Presenter()
        findViewById<RecyclerView>(R.id.importedJourneysList).layoutManager = LinearLayoutManager(this)
        findViewById<View>(R.id.closingButton).setOnClickListener { presenter.onCancelClicked() }
        findViewById<View>(R.id.reserveSeatsButton).setOnClickListener { presenter.onSeatsRequested() }
        findViewById<View>(R.id.joinPerksButton).setOnClickListener { presenter.onPayClicked() }
        findViewById<View>(R.id.creditEarnedTermsAndConditions).setOnClickListener { presenter.onTcsTapped() }
        // The view is taken only once the layout manager and listeners are in place, so the
        // presenter's first callbacks land on a ready screen.
        presenter.takeView2(this)
        presenter.onPerksShown()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view taken in onCreate.
        presenter.dropView2()
    }

    /**
     * Does not call super, so the screen stays open unless the presenter closes it through
     * navigateBack or closeScreen.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun showJourneys(journeys: ArrayList<GarteVioJourney>) {
        // Each call installs a new adapter over the given list, so the rows show exactly that list
        // and nothing from an earlier call.
        findViewById<RecyclerView>(R.id.importedJourneysList).adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ticket_import_journey_stations, parent, false),
            ) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val journey = journeys[position]
                holder.itemView.findViewById<TextView>(R.id.stationNames).text = getString(
                    R.string.ticket_import_review_stations,
                    journey.originStation.displayName,
                    journey.destinationStation.displayName,
                )
                // The listener is set on every bind, so a recycled row reports the journey it
                // shows now rather than the one it first held.
                holder.itemView.setOnClickListener { presenter.onJourneySelected(journey) }
            }

            override fun getItemCount() = journeys.size
        }
    }

    override fun showCashback(pennies: Int) {
        perksEarned = pennies
        findViewById<TextView>(R.id.creditEarnedMessage).text =
            getString(R.string.loyalty_credit_earned, PriceFormatter.formatPrice(pennies, false))
    }

    override fun showPerks(status: SynorioUserSession.OptInStatus) {
        // Only a customer who has not joined perks is offered to join.
        findViewById<View>(R.id.joinPerksButton).visibility =
            if (status == SynorioUserSession.OptInStatus.OPTED_IN) View.GONE else View.VISIBLE
    }

    override fun showLoyaltyBanner(image: String?, onClick: () -> Unit, onError: () -> Unit) {
        val banner = findViewById<ImageView>(R.id.garteVioBackgroundImage)
        banner.setOnClickListener { onClick() }
        // onError runs when Glide cannot load the banner image; both listener methods return
        // false, so Glide still handles the result itself and puts the image or failure into the
        // banner.
        Glide.with(this).load(image).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                onError()
                return false
            }

            override fun onResourceReady(
                resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean,
            ): Boolean = false
        }).into(banner)
    }

    override fun showJoinLoyaltyScreen() {
        startActivity(Intent(this, JoinLoyaltyActivity::class.java))
    }

    override fun showSeatSelection() {
        // Seats of the imported journey are reserved from the journeys tab.
        finishWithResult(220)
    }

    /**
     * The transition is set right after finishing so that it applies to this exit: the screen
     * slides out to the right over a held one.
     */
    override fun navigateBack() {
        finishWithResult(210)
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
    }

    /**
     * Same exit animation as navigateBack, but with result code 301.
     */
    override fun closeScreen() {
        finishWithResult(301)
        overridePendingTransition(R.anim.hold, R.anim.slide_out_right)
    }
}
