/*
 * Read-only seat map for the home screen: the save and edit buttons are hidden and onSeatSelected
 * does nothing. The page talks back through HomeScreenSeatMapInterface, which onStart registers as
 * "Native" along with enabling JavaScript and a console logger. onStop removes the interface
 * together with the presenter's view, so page callbacks reach the presenter only while the screen
 * is started. The presenter pushes chosen seats through showSelectedSeats.
 */
package co.uk.peldemex.screen.seatmap

import android.os.Bundle
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient
import app.util.ComponentProvider
import app.home.ui.TaskRunnable
import app.seatmap.OpenCoachSelectionAction
import app.seatmap.SeatMapResetAction
import util.markHeadings
import core.model.Seat
import kotlinx.android.synthetic.main.activity_seat_map.*
import app.seatmap2.HomeSeatMapPresenter
import seatmap.HomeSeatMapView
import uk.co.icectoc.customer.R

class HomeScreenSeatMapActivity
    : BaseSeatMapActivity(), HomeSeatMapView {

    override fun showSelectedSeats(selectedSeats: List<Seat>) {
        runOnUiThread(TaskRunnable(20, selectedSeats, this))
    }

    lateinit var presenter: HomeSeatMapPresenter
    lateinit var jsInterface: HomeScreenSeatMapInterface
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ComponentProvider.component(this).homeSeatMapPresenter()
        // The bridge holds the presenter, so it is built right after it; both must exist before
        // onStart registers the bridge.
        jsInterface = HomeScreenSeatMapInterface(presenter)
        setContentView(R.layout.activity_seat_map)
        setSupportActionBar(toolbar)
        // Clears the action bar title so titleText carries the heading.
        supportActionBar?.title = null
        toolbar.markHeadings()
        saveButton.visibility = View.GONE
        editButton.visibility = View.GONE
        titleText.text = getString(R.string.view_your_seats_title)
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(SeatMapResetAction(this)))
        viewCoachesNavigation.setOnClickListener(clickDebouncer.debounce(OpenCoachSelectionAction(this)))
    }

    override fun onStart() {
        super.onStart()
        seatMapWebView.settings.javaScriptEnabled = true
        seatMapWebView.webChromeClient = object : WebChromeClient() {
            // Page console output goes to the error log; returning the superclass result keeps the
            // default handling.
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                consoleMessage?.message()?.let {
                    logger.e(it)
                }
                return super.onConsoleMessage(consoleMessage)
            }
        }
        seatMapWebView.addJavascriptInterface(jsInterface, "Native")
        presenter.takeView2(this)
    }
    override fun onStop() {
        super.onStop()
        seatMapWebView.removeJavascriptInterface("Native")
        presenter.dropView2()
    }

    override fun onSeatSelected(coachId: String, seatId: String) {
        // No action needed on this screen.
    }
}
