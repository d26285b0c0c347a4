/*
 * Runs the seat map screen, in which a WebView draws the map and native buttons and a coach
 * information fragment sit around it. The presenter drives the screen through the SeatMapView
 * callbacks, and each one hands its work to runOnUiThread or posts it to the WebView. Page scripts
 * call back through SeatMapInterface, which the activity registers as "Native". The presenter and
 * interface are created in onCreate. In onStart the WebView is configured and the view is attached
 * with takeView2, and in onStop the view is dropped and the interface removed.
 */
package co.uk.peldemex.screen.seatmap

import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.callbacks2.DispatchRunnable
import app.callbacks2.StateRunnable
import co.uk.peldemex.view.ClickableTextView
import com.google.android.material.button.MaterialButton
import core.model.Seat
import core.model.SeatAvailabilityResponse
import app.dispatch2.DeferredPerksAction
import app.journey4.SeatListAdapter
import app.modal.ModalDialogFragment
import app.seatmap.LastItemSpacingDecoration
import app.seatmap.SeatMapUpdateTask
import app.seatmap.SocialDistancingDialogFragment
import app.seatmap2.SeatMapPresenter2
import seatmap.SeatMapView
import app.ticket.ViewUpdateTask
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings

class SeatMapActivity : BaseSeatMapActivity(), SeatMapView {

    /**
     * Assigned in onCreate; any callback reached before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SeatMapPresenter2

    /**
     * Built from the same presenter instance, so page callbacks and native taps reach one
     * presenter.
     */
    lateinit var jsInterface: SeatMapInterface

    /**
     * Set only by showConfirmationDialog; closeAlertAndScreen reads it, and it is wired there as
     * the submit action, so it runs after assignment.
     */
    lateinit var confirmationDialogFragment: ModalDialogFragment

    override fun renderSeats(seats: ArrayList<Seat>?) {
        // Null seats become an empty list before either task is built. One task runs on the UI
        // thread with the extra argument 2, and the other is queued on the WebView.
        this@SeatMapActivity.runOnUiThread(SeatMapUpdateTask(this@SeatMapActivity, seats ?: arrayListOf(), 2))
        findViewById<WebView>(R.id.seatMapWebView).post(SeatMapUpdateTask(this@SeatMapActivity, seats ?: arrayListOf()))
    }

    override fun onSeatSelected(coachId: String, seatId: String) {
        presenter.onSeatSelected(coachId, seatId)
    }

    /**
     * Seat taps from the list go through onSeatSelected to the presenter, the same path the
     * SeatMapView callback uses. Each call adds a new decoration, so setting up one RecyclerView
     * twice stacks decorations.
     */
    fun setupSeatsList(view: RecyclerView, seats: List<Seat>, isEditing: Boolean) {
        val adapter = SeatListAdapter(seats, isEditing)
        adapter.onSeatSelected = { coachId: String, seatId: String ->
            onSeatSelected(coachId, seatId)
        }
        val decoration = LastItemSpacingDecoration(this)
        val drawable = resources.getDrawable(R.drawable.horizontal_divider, null)
        // Throws IllegalArgumentException when the divider drawable is missing
        decoration.setDrawable(drawable)
        view.addItemDecoration(decoration)
        view.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter comes from the component, not from a constructor, so it must be assigned
        // here before jsInterface is built.
        ComponentProvider.getComponent(this).seatMapPresenter().also {
            presenter = it
        }
        // Must exist before onStart, which registers this object with the WebView.
        jsInterface = SeatMapInterface(presenter)
        setContentView(R.layout.activity_seat_map)
        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).markHeadings()
        setSupportActionBar(findViewById(R.id.toolbar))
        // Clears the toolbar's own title; the visible title is the titleText view that updateTitle
        // fills.
        supportActionBar?.title = null
        // Edit and save use a safe call, so a missing button is skipped. The toolbar and coach
        // link below would throw if absent. All four listeners are wrapped by clickDebouncer.
        findViewById<MaterialButton>(R.id.editButton)?.setOnClickListener(clickDebouncer.debounce { presenter.onEditTapped() })
        findViewById<MaterialButton>(R.id.saveButton)?.setOnClickListener(clickDebouncer.debounce { presenter.confirmSelectedSeats() })
        // The navigation icon clears the selected seats through the presenter instead of closing
        // the screen.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(clickDebouncer.debounce { presenter.onClearSelectedSeats() })
        findViewById<ClickableTextView>(R.id.viewCoachesNavigation).setOnClickListener(clickDebouncer.debounce { presenter.openChangeCoachSelection() })
    }

    override fun onDestroy() {
        super.onDestroy()
        // onStop has normally already dropped the view, so the presenter receives dropView2 twice
        // during a normal teardown.
        presenter.dropView2()
    }

    override fun onStart() {
        super.onStart()
        findViewById<WebView>(R.id.seatMapWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.seatMapWebView).webChromeClient = object : WebChromeClient() {
            // Every console message from the page is logged at error level, whatever its level,
            // and the default handling result is returned.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                consoleMessage?.message()?.let {
                    logger.e(it)
                }
                return super.onConsoleMessage(consoleMessage)
            }
        }
        // Exposes jsInterface to page scripts under the name "Native"; only its
        // @JavascriptInterface methods are reachable.
        findViewById<WebView>(R.id.seatMapWebView).addJavascriptInterface(jsInterface, "Native")
        // Called last, so the WebView is configured and the bridge is in place before the
        // presenter can push updates.
        presenter.takeView2(this)
    }

    override fun onStop() {
        super.onStop()
        presenter.dropView2()
        findViewById<WebView>(R.id.seatMapWebView).removeJavascriptInterface("Native")
    }

    override fun loadSeatMap(webContent: String) {
        super.loadSeatMap(webContent)
        presenter.onContinue()
    }

    override fun refreshSeats(seats: ArrayList<Seat>?, sharedSeats: List<Seat>) {
        // Unlike renderSeats, a null seat list is passed on unchanged.
        this@SeatMapActivity.runOnUiThread(
                DispatchRunnable(
                        this@SeatMapActivity,
                        seats,
                        sharedSeats,
                        9
                )
        )
    }

    override fun showCoach(coachId: String, seatsSelectedCount: Int) {
        // The cast throws if the coachInformationSection fragment is missing or is of another
        // type.
        val seatMapDetailFragment =
                supportFragmentManager.findFragmentById(R.id.coachInformationSection) as CoachInformationFragment
        this@SeatMapActivity.runOnUiThread {
            seatMapDetailFragment.setupCoachMode(
                    coachId,
                    seatsSelectedCount
            )
        }
    }

    override fun showSharedSeats(sharedSeats: List<Seat>) {
        findViewById<WebView>(R.id.seatMapWebView).post(SeatMapUpdateTask(this@SeatMapActivity, sharedSeats, 0))
    }

    override fun removeSeats(removedSeats: List<Seat>) {
        findViewById<WebView>(R.id.seatMapWebView).post(SeatMapUpdateTask(this@SeatMapActivity, removedSeats, 1))
    }

    override fun updateButtons(isEditingSeats: Boolean, isSharedMode: Boolean) {
        // Editing shows save and hides edit. Otherwise save is hidden and edit shows only in
        // shared mode, so (false, true) shows edit and (false, false) shows neither button.
        if (isEditingSeats) {
            findViewById<MaterialButton>(R.id.saveButton).visibility = View.VISIBLE
            findViewById<MaterialButton>(R.id.editButton).visibility = View.GONE
        } else {
            findViewById<MaterialButton>(R.id.saveButton).visibility = View.GONE
            findViewById<MaterialButton>(R.id.editButton).visibility = if (isSharedMode) View.VISIBLE else View.GONE
        }
    }

    override fun updateTitle(isEditingSeats: Boolean) {
        findViewById<TextView>(R.id.titleText).text = if (isEditingSeats) {
            resources.getText(R.string.seatmap_change_your_seats_title)
        } else {
            resources.getText(R.string.seatmap_view_your_seats_title)
        }
        // The editing flag is also sent to the WebView after the native title changes.
        findViewById<WebView>(R.id.seatMapWebView).post(
                StateRunnable(
                        this@SeatMapActivity,
                        3,
                        isEditingSeats
                )
        )
    }

    override fun showAvailability(
            coachId: String,
            seatAvailabilityResponse: SeatAvailabilityResponse,
            selectedSeatsMode: Boolean,
            availableSeatsCount: Int,
            isSelectedSeatAvailableForSale: Boolean
    ) {
        val seatMapDetailFragment =
                supportFragmentManager.findFragmentById(R.id.coachInformationSection) as CoachInformationFragment

        // With a sellable selected seat the message is null; otherwise it holds the
        // seats_not_valid_for_ticket text.
        val message =
                if (isSelectedSeatAvailableForSale) null else resources.getString(R.string.seats_not_valid_for_ticket)

        runOnUiThread(
                ViewUpdateTask(
                        seatMapDetailFragment,
                        coachId,
                        availableSeatsCount,
                        message,
                        2
                )
        )

        // The availability response goes to the WebView queue, while the fragment update above
        // runs through runOnUiThread.
        findViewById<WebView>(R.id.seatMapWebView).post(
                DeferredPerksAction(
                        seatAvailabilityResponse,
                        this@SeatMapActivity,
                        coachId,
                        selectedSeatsMode,
                        1
                )
        )
    }

    override fun showSocialDistancingDialog(content: String) {
        // A new fragment is shown on every call, so repeated calls can stack dialogs under the
        // same tag.
        SocialDistancingDialogFragment(content).show(supportFragmentManager, "SocialDistancingDialog")
    }

    override fun showConfirmationDialog() {
        confirmationDialogFragment = ModalDialogFragment().apply {
                iconRes = R.drawable.ic_seating_confirmed
                title = applicationContext.getString(R.string.your_seats_has_now_been_updated)
                submitButtonText = applicationContext.getString(R.string.ok_got_it)
                submitAction = this@SeatMapActivity::closeAlertAndScreen }

        confirmationDialogFragment.show(supportFragmentManager, "ConfirmationDialog")
    }

    /**
     * Dismisses first, then closes the activity.
     */
    private fun closeAlertAndScreen() {
        confirmationDialogFragment.dismiss()
        finish()
    }
}
