/*
 * Shows the e-tickets of one booking journey as a horizontally paged list of cards, with Google
 * Pay, manage-booking and change-of-journey actions. onCreate reads the booking details from
 * intent extras, binds a presenter and asks it to load the tickets. The presenter then calls back
 * through the SytaNoView methods: showTickets with the list, showErrorMessage3 when the data is
 * stale, and showPurchaseState or showTicketDialog with a Google Pay token. The refresh tap and
 * the result built in hideLoading reuse the transaction number, UTNs and direction stored in
 * onCreate, so onCreate must run before any callback.
 */
package co.uk.peldemex.screen.sytano

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.tickets.ETicket
import app.tickets.TransactionEticketTokens as ETicketTokens
import app.util.AppUtils
import app.util.ComponentProvider
import co.uk.peldemex.screen.renratro.TicketInformationBaseActivity
import co.uk.peldemex.view.CustomProgressView
import core.model.sytero.JourneyDirection
import sytano.SytaNoBasePresenter
import sytano.SytaNoView
import tasks.FontLoader
import ticket.ui.SytaNoAdapter
import ticket.ui.SytaNoClickListener
import ticket.ui.ActionCardDecoration
import uk.co.icectoc.customer.R

@Suppress("TooManyFunctions")
class SytaNoActivity : TicketInformationBaseActivity(), SytaNoView {

    companion object {
        /**
         * Journey number used when the intent has no JOURNEY_NUMBER extra.
         */
        const val DEFAULT_INT = 0
    }

    /**
     * Set in onCreate. Every callback and click path reaches it, so it must not be used before
     * onCreate runs.
     */
    lateinit var presenter: SytaNoBasePresenter
    lateinit var transactionNumber: String
    lateinit var manageBookingTransactionNumber: String
    /**
     * UTNs passed to the presenter on the first load and on each refresh; empty when the intent
     * has no JOURNEY_UTNS extra.
     */
    private lateinit var utns: ArrayList<String>
    /**
     * Together with suppressChangeOfJourneyCta, comes from an intent extra and decides which
     * action button showTickets reveals.
     */
    private var changeOfJourneyEnabled = false
    private var suppressChangeOfJourneyCta = false
    /**
     * Null when the JOURNEY_DIRECTION extra matches neither the OUTBOUND nor the INBOUND name.
     */
    private var journeyDirection: JourneyDirection? = null
    private var journeyNumber: Int = 0

    /**
     * Created on the first showTickets call and kept, so later loads only swap its list.
     */
    private var adapter: SytaNoAdapter? = null

    /**
     * Shows the stale-data card with the given text, after showLoading resets the refresh control
     * so it can be tapped. Null network capabilities for the active network mean no usable
     * connection: the no-network label and icon appear and the book font is used. Otherwise the
     * delay icon and the bold font are used. A tap hides the refresh text, shows the spinner and
     * reloads with the stored direction, transaction number and UTNs.
     */
    override fun showErrorMessage3(responce: String?) {
        showLoading()
        findViewById<TextView>(R.id.lastUpdatedText).text = responce
        findViewById<CardView>(R.id.staleDataCard).visibility = View.VISIBLE
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) == null) {
            findViewById<TextView>(R.id.noNetworkText).visibility = View.VISIBLE
            findViewById<TextView>(R.id.lastUpdatedText).typeface = FontLoader.getFont(R.font.gotham_book, this)
            findViewById<ImageView>(R.id.imageDelayIcon).visibility = View.GONE
            findViewById<ImageView>(R.id.noNetworkIcon).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.noNetworkText).visibility = View.GONE
            findViewById<TextView>(R.id.lastUpdatedText).typeface = FontLoader.getFont(R.font.gotham_bold, this)
            findViewById<ImageView>(R.id.imageDelayIcon).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.noNetworkIcon).visibility = View.GONE
        }

        findViewById<TextView>(R.id.staleDataRefreshText).setOnClickListener(clickDebouncer.create {
            findViewById<TextView>(R.id.staleDataRefreshText).visibility = View.GONE
            findViewById<CustomProgressView>(R.id.refreshLoadingIndicator).visibility = View.VISIBLE
            presenter.showJourneyTickets(
                journeyDirection,
                transactionNumber,
                utns
            )
        })
    }

    override fun showContent() {
        findViewById<CardView>(R.id.staleDataCard).visibility = View.GONE
    }

    /**
     * Puts the stale-data card back to idle, with the refresh text shown and the spinner hidden,
     * which undoes what a refresh tap sets.
     */
    override fun showLoading() {
        findViewById<TextView>(R.id.staleDataRefreshText).visibility = View.VISIBLE
        findViewById<CustomProgressView>(R.id.refreshLoadingIndicator).visibility = View.GONE
    }

    /**
     * Returns result code 202 with an intent that carries the journey number, the transaction
     * number and the lowercased direction (OUTBOUND becomes "outbound"), then closes the screen.
     */
    override fun hideLoading() {
        setResult(
            202,
            AppUtils.renraTroIntent(
                journeyNumber,
                this,
                transactionNumber,
                journeyDirection.toString().lowercase(),
            )
        )
        finish()
    }

    /**
     * Passes the environment where showPurchaseState passes the transaction number. The token must
     * be non-null or the !! throws.
     */
    override fun showTicketDialog(
        environment: String,
        googlePayToken: String?
    ) {
        saveToGooglePay(environment, googlePayToken!!)
    }

    /**
     * With a combined token for all tickets, saves them to Google Pay. Without one, the presenter
     * is asked to show its empty state.
     */
    override fun showPurchaseState(eTicketTokens: ETicketTokens) {
        eTicketTokens.allTicketsGooglePayToken?.let {
            saveToGooglePay(transactionNumber, it)
        } ?: run { presenter.showEmpty() }
    }

    /**
     * TRANSACTION_NUMBER and MANAGE_BOOKING_TRANSACTION_NUMBER are required extras; if either is
     * missing, the !! throws before the presenter is bound.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_e_tickets)
        val layoutParams = window.attributes
        // Brightness 1F is the platform maximum, set for this window only.
        layoutParams.screenBrightness = 1F
        window.attributes = layoutParams

        transactionNumber = intent.getStringExtra("TRANSACTION_NUMBER")!!
        manageBookingTransactionNumber = intent.getStringExtra("MANAGE_BOOKING_TRANSACTION_NUMBER")!!
        utns = intent.getStringArrayListExtra("JOURNEY_UTNS") ?: arrayListOf()
        journeyDirection = when (intent.getStringExtra("JOURNEY_DIRECTION")) {
            JourneyDirection.OUTBOUND.toString() -> JourneyDirection.OUTBOUND
            JourneyDirection.INBOUND.toString() -> JourneyDirection.INBOUND
            else -> null
        }
        changeOfJourneyEnabled = intent.getBooleanExtra("IS_CHANGE_OF_JOURNEY_ENABLED", false)
        suppressChangeOfJourneyCta = intent.getBooleanExtra("SUPPRESS_CHANGE_OF_JOURNEY_CTA", false)
        journeyNumber = intent.getIntExtra("JOURNEY_NUMBER", DEFAULT_INT)

        presenter = ComponentProvider.getComponent(this).sytaNoPresenter()
        presenter.takeView2(this)
        // First load; the refresh path in showErrorMessage3 reloads through showJourneyTickets
        // instead.
        presenter.updateSytaNo(
            transactionNumber,
            utns,
            journeyDirection,
            false,
        )

        // Each SytaNoClickListener gets a code: 0 for the toolbar back, 1 for Google Pay, 2 for
        // manage booking and 3 for the change-of-journey button.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(
            SytaNoClickListener(
                this,
                0
            )
        )

        findViewById<ImageView>(R.id.googlePayButton).setOnClickListener(
            SytaNoClickListener(
                this,
                1
            )
        )
        findViewById<TextView>(R.id.sytaNoManageBookingButton).setOnClickListener(
            SytaNoClickListener(
                this,
                2
            )
        )
        findViewById<TextView>(R.id.sytaNoRenraTroButton).setOnClickListener(
            SytaNoClickListener(
                this,
                3
            )
        )
    }

    /**
     * Sets the header to the first destination found, fills or refreshes the list, picks which
     * action buttons to show and hides the progress bar.
     */
    override fun showTickets(tickets: ArrayList<ETicket>) {
        // firstNotNullOf throws if the list is empty or every ticket has a null destination, so at least
        // one ticket with a destination must arrive here.
        findViewById<TextView>(R.id.headerText).text = resources.getString(
            R.string.trip_to,
            tickets.firstNotNullOf { t -> t.bodyTitle.destinationStation }
        )
        adapter?.let {
            // The whole list is redrawn because no per-item change is computed.
            it.tickets = tickets
            it.notifyDataSetChanged()
        } ?: run {
            // Runs only on the first call. It adds a horizontal layout, a PagerSnapHelper so each
            // swipe settles on one ticket card, and a card decoration sized by the card radius.
            // Because this runs once, the decoration and snap helper are never attached twice.
            adapter = SytaNoAdapter(tickets, this)
            findViewById<RecyclerView>(R.id.sytaNoRecyclerview).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            PagerSnapHelper().attachToRecyclerView(findViewById(R.id.sytaNoRecyclerview))
            findViewById<RecyclerView>(R.id.sytaNoRecyclerview).adapter = adapter
            val eTicketDimenRadius = resources.getDimensionPixelSize(R.dimen.ub_card_radius)
            findViewById<RecyclerView>(R.id.sytaNoRecyclerview)
                .addItemDecoration(
                    ActionCardDecoration(
                        eTicketDimenRadius,
                        ContextCompat.getColor(this, R.color.doveGrey),
                        ContextCompat.getColor(this, R.color.colorPrimary)
                    )
                )
        }
        val hasStandaloneReservationTicket = tickets.any { it.standaloneReservationType != null }
        // The Google Pay button is shown whenever tickets arrive.
        findViewById<ImageView>(R.id.googlePayButton).isVisible = true
        // Suppression only hides the change button. Otherwise, any ticket with a standalone
        // reservation type hides both buttons. Otherwise, the enabled flag shows the change
        // button, and without it the manage-booking button is shown. For example, enabled with no
        // reservation tickets shows the change button and leaves manage-booking at its layout
        // visibility.
        if (suppressChangeOfJourneyCta) {
            findViewById<TextView>(R.id.sytaNoRenraTroButton).isVisible = false
        } else {
            if (hasStandaloneReservationTicket) {
                findViewById<TextView>(R.id.sytaNoRenraTroButton).isVisible = false
                findViewById<TextView>(R.id.sytaNoManageBookingButton).isVisible = false
            } else {
                if (changeOfJourneyEnabled && !hasStandaloneReservationTicket) {
                    findViewById<TextView>(R.id.sytaNoRenraTroButton).isVisible = true
                } else {
                    findViewById<TextView>(R.id.sytaNoManageBookingButton).isVisible = true
                }
            }
        }

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.INVISIBLE
        hideLoading3()
    }

    /**
     * Reports the token to the presenter, passing it twice, then opens the Google Pay save page
     * through an ACTION_VIEW intent with the token as the last path segment.
     */
    private fun saveToGooglePay(
        environment: String,
        googlePayToken: String
    ) {
        presenter.showTicketDetails(environment, googlePayToken, googlePayToken)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://pay.google.com/gp/v/save/$googlePayToken")
        startActivity(intent)
    }
}
