/*
 * Shows a journey's seat reservations as a list and acts as the view that
 * BaseSeatReservationsPresenter drives. onCreate gets the presenter and settings store from
 * ComponentProvider and builds the LegReservationAdapter with the assistance phone number and
 * email. The presenter is attached in onResume and detached in both onPause and onDestroy, so its
 * callbacks reach this screen only while it is in the foreground. Each show method puts an
 * UnreservedLegState header first, adds one mapped entry per leg detail, and then redraws the
 * whole list. The other callbacks open the dialler, an email app, the seat map or a web page, or
 * show an error banner.
 */
package co.uk.peldemex.screen.evletra.seatreservations

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import app.booking.ui.DismissibleBannerContent
import app.booking.ui.WebViewParameters
import app.config.SettingsStore
import app.fragment.base.BaseActivity
import app.journey4.LegReservationAdapter
import app.journey4.ReservationState
import app.ui.helpers.NavigationHelpers.Companion.toRes as toSearchParams
import app.seatreservation.BaseSeatReservationsPresenter
import app.seatreservation.SeatReservationsView
import app.util.ComponentProvider
import util.markHeadings
import co.uk.peldemex.screen.seatmap.SeatMapActivity
import journey2.LegReservationDetails
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_seat_reservations_detail.*
import uk.co.icectoc.customer.R

class SeatReservationsDetailActivity : BaseActivity(), SeatReservationsView {
    lateinit var presenter: BaseSeatReservationsPresenter
    lateinit var reservationsAdapter: LegReservationAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seat_reservations_detail)

        // The presenter must exist before the adapter is built, because the adapter takes it as a
        // constructor argument.
        presenter = ComponentProvider.get(this).seatReservationsPresenter()
        configManager = ComponentProvider.get(this).settingsStore()

        setSupportActionBar(toolbar)
        toolbar.markHeadings()

        reservationDetailsList.layoutManager = LinearLayoutManager(this)

        // Both contact values are read once here and handed to the adapter, so the list keeps
        // these values for the life of this screen.
        val phoneNumber = configManager.requestAssistancePhoneNumber()
        val emailAddress = configManager.requestAssistanceEmailAddress()
        reservationsAdapter = LegReservationAdapter(presenter, phoneNumber, emailAddress)
        reservationDetailsList.adapter = reservationsAdapter

        toolbar.setNavigationOnClickListener(analyticsState.debounce(presenter::onCloseTapped))
    }

    override fun onDestroy() {
        presenter.dropView()
        super.onDestroy()
    }

    override fun onPause() {
        presenter.dropView()
        super.onPause()
    }

    override fun onResume() {
        // The presenter may call the show methods as soon as it gets the view; the adapter they
        // use was already set up in onCreate.
        presenter.takeView(this)
        super.onResume()
    }

    override fun refreshView() {
        // Rather than redrawing this list, this starts SeatMapActivity on top of it.
        val intent = Intent(this, SeatMapActivity::class.java)
        startActivity(intent)
    }

    override fun showJourneySeats(legId: String, legReservationDetails: ArrayList<LegReservationDetails>, canEdit: Boolean) {
        val legState: ReservationState.UnreservedLegState = ReservationState.UnreservedLegState("Outbound", legId, true)
        // The header comes first, then one entry per detail mapped with true and canEdit; two
        // details give three items, with the header at index 0.
        val items = listOf(legState) + legReservationDetails.map { it.toSearchParams(true, canEdit) }
        reservationsAdapter.excludedItems = items
        reservationsAdapter.notifyDataSetChanged()
    }

    override fun showSeatsForLeg(legId: String, legReservationDetails: ArrayList<LegReservationDetails>, canEdit: Boolean) {
        val legState: ReservationState.UnreservedLegState = ReservationState.UnreservedLegState("Return", legId, false)
        val items = arrayListOf<ReservationState>(legState)
        // The mapped entries are added after the header, so the header stays at index 0.
        items.addAll(legReservationDetails.map { it.toSearchParams(false, canEdit) })
        reservationsAdapter.items = items
        reservationsAdapter.notifyDataSetChanged()
    }

    override fun setEditEnabled(canEdit: Boolean) {
        // The adapter shows its footer only while editing is allowed.
        reservationsAdapter.hasFooter = canEdit
        if (canEdit) {
            reservationsAdapter.dorraDexNotificationTapped = {
                analyticsState.click(presenter::onStop)
            }
        }
    }

    override fun showAssistanceInfo(phoneNumber: String) {
        // Whitespace is removed before building the tel: URI, so "01 23 45" becomes "tel:012345".
        val cleanPhone = Pattern.compile("\\s").matcher(phoneNumber).replaceAll("")
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$cleanPhone")))
    }

    override fun showDorraDexPage(emailAddress: String) {
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$emailAddress")))
    }

    override fun showSingleLeg(leg: LegReservationDetails) {
        // An open return has no leg id, so the header gets an empty string, and the leg is mapped
        // with both flags false whatever the edit state.
        val legState: ReservationState.UnreservedLegState = ReservationState.UnreservedLegState("Open Return", "", false)
        val items = arrayListOf<ReservationState>(legState)
        items.add(leg.toSearchParams(false, false))
        reservationsAdapter.items = items
        reservationsAdapter.notifyDataSetChanged()
    }

    override fun close() {
        finish()
    }

    override fun showError(error: DismissibleBannerContent) {
        // Nothing on this screen hides the banner again, so it stays visible after the first
        // error.
        seatReservationsBanner.isVisible = true
        seatReservationsBanner.showBanners(error, analyticsState)
    }

    override fun openWebPage(url: String, pageTitle: String) {
        openWebView(url, WebViewParameters(pageTitle))
    }
}
