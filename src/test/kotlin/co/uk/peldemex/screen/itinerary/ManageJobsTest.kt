/*
 * Robolectric tests drive a signed-in customer through changing and cancelling a booked journey,
 * against a local BackendServer that is started once for the whole class. Every test starts with
 * openChange, which waits until the booking's outbound leg can be loaded and then builds
 * RenraTroActivity for it. From there each test clicks an option, takes the intent that click
 * started with nextStarted, and builds the next activity from it. One path leads through the
 * return-journey sheet, ChangeDateTimeActivity with its railcard notice, and the train list. The
 * other leads to the cancel screen and then the refund web page. The screens fill from backend
 * responses, so each check first waits with idleUntil.
 */
package co.uk.peldemex.screen.itinerary

import co.uk.peldemex.tapInWindow
import android.view.View
import android.widget.TextView
import app.util.AppUtils
import app.util.ComponentProvider
import backend.BackendServer
import co.uk.peldemex.screen.evletra.CheckoutTestKit
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import co.uk.peldemex.screen.evletra.CheckoutTestKit.nextStarted
import co.uk.peldemex.screen.renratro.CancelJourneyActivity
import co.uk.peldemex.screen.renratro.ChangeDateTimeActivity
import co.uk.peldemex.screen.evletra.MisaTraActivity
import co.uk.peldemex.screenshot
import co.uk.peldemex.screen.renratro.RenraTroActivity
import co.uk.peldemex.screen.webview.WebViewActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.icectoc.customer.R

/** Changing and cancelling a booked journey. */
@RunWith(RobolectricTestRunner::class)
class ManageJobsTest {

    /**
     * The server is started once for the class, before any test, and its base URL is published as
     * the app.backend.url system property. As a result, all tests in this class share one server
     * and its state.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            BackendServer.start()
            System.setProperty("app.backend.url", BackendServer.baseUrl)
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = BackendServer.stop()
    }

    /**
     * Signs in, then polls requestJourney for leg 1 ("outbound") of booking EL4100002 until it
     * returns non-null. Only then does it build the change screen from renraTroIntent with the
     * same booking, leg and direction. This way the activity is created with the journey already
     * available in the logged-in session.
     */
    private fun openChange(): RenraTroActivity {
        CheckoutTestKit.signIn()
        val journeys = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession()
        journeys.setJourney(null, true)
        idleUntil { journeys.requestJourney("EL4100002", 1, "outbound", null) != null }
        val intent = AppUtils.renraTroIntent(1, CheckoutTestKit.app, "EL4100002", "outbound")
        return Robolectric.buildActivity(RenraTroActivity::class.java, intent).setup().get()
    }

    @Test
    fun `changing a booked journey offers the change options`() {
        val screen = openChange()
        // eligibleState is shown only once the screen has loaded the journey, so the header is
        // checked only after this wait.
        idleUntil { screen.findViewById<View>(R.id.eligibleState).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.eligibleState).visibility)
        assertEquals(screen.getString(R.string.change_your_journey), screen.findViewById<TextView>(R.id.renraTroHeaderTitle).text.toString())
    }

    @Test
    fun `change date and time asks about the return, then searches the new date's trains`() {
        val change = openChange()
        val option = change.findViewById<View>(R.id.dateTimeOption)
        idleUntil { option.visibility == View.VISIBLE }
        option.performClick()
        var sheet: app.renratro.ChangeReturnJourneyFragment? = null
        // The sheet is looked up by its fragment tag, kept in sheet, and counted as ready only
        // once its date field has text. The safe calls let the condition stay false while the
        // fragment, its view or the text is still missing.
        idleUntil { (change.supportFragmentManager.findFragmentByTag("ChangeReturnJourneyPopUp") as? app.renratro.ChangeReturnJourneyFragment)?.also { sheet = it }?.view?.findViewById<TextView>(R.id.returnJourneyDetailsDate)?.text?.isNotEmpty() == true }
        // It offers the booking's return (Newcastle back to London), not the journey being changed.
        val inbound = ComponentProvider.from(CheckoutTestKit.app).getLoggedInSession().requestJourney("EL4100002", 2, "inbound", null)!!
        // The four fields are read in this order: origin, destination, date, time. The expected
        // list below has to match that order.
        val offered = listOf(R.id.returnJourneyDetailsOriginStation, R.id.returnJourneyDetailsDestinationStation, R.id.returnJourneyDetailsDate, R.id.returnJourneyDetailsTime)
            .map { sheet!!.requireView().findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Newcastle to", "London Kings Cross", inbound.day, inbound.startTime), offered)
        // No, then Yes: the answers are one choice, so only Yes stays checked.
        val (yes, no) = listOf(R.id.changeReturnButtonYes, R.id.changeReturnButtonNo).map { sheet!!.requireView().findViewById<android.widget.RadioButton>(it) }
        // Tapping No first makes the test show that Yes replaces it, rather than that Yes was
        // merely the default.
        no.tapInWindow(); yes.tapInWindow()
        listOf(yes, no).forEach { it.jumpDrawablesToCurrentState() } // the host does not run the radio buttons' check animations
        sheet!!.dialog!!.screenshot("change-return-sheet")
        assertTrue(yes.isChecked && !no.isChecked)
        sheet!!.requireView().findViewById<View>(R.id.changeReturnJourneyConfirmButton).performClick()
        // Confirming starts ChangeDateTimeActivity through the change screen, so that intent is
        // taken from change and then built here.
        val dateTime = Robolectric.buildActivity(ChangeDateTimeActivity::class.java, nextStarted(change)!!).setup().get()
        // The condition is a constant false, so this call only lets the main looper run up to the
        // 3_000 limit, giving the date screen time to load.
        idleUntil(3_000) { false }
        // Changing the return too, the date screen's "Coming back" starts from the booked return.
        val comingBack = dateTime.findViewById<View>(R.id.changeDateTimeInboundDate).findViewById<TextView>(R.id.searchOptionText).text.toString()
        dateTime.screenshot("change-date-time")
        assertTrue(comingBack, comingBack.contains("${inbound.day}") && comingBack.contains("${inbound.startTime}"))
        // The booking's railcard is put into the search, and a notice says so.
        val notice = (dateTime.supportFragmentManager.findFragmentByTag("ConfirmationDialog") as androidx.fragment.app.DialogFragment).dialog!!
        notice.screenshot("railcard-notice")
        assertEquals(listOf("Railcard added", "The railcard from your booking has been added to your search."),
            listOf(R.id.title, R.id.bodyText).map { notice.findViewById<TextView>(it).text.toString() })
        // The notice is closed before Continue is clicked, so the click reaches the date screen
        // rather than the dialog.
        notice.findViewById<View>(R.id.submitButton).tapInWindow()
        dateTime.findViewById<View>(R.id.changeDateTimeContinueButton).performClick()
        val trains = nextStarted(dateTime)!!
        assertEquals(MisaTraActivity::class.java.name, trains.component!!.className)
        val list = Robolectric.buildActivity(MisaTraActivity::class.java, trains).setup().get()
        idleUntil(5_000) { false }
        list.screenshot("change-train-list")
    }

    @Test
    fun `cancelling opens the booking's refund page`() {
        // Called before the change screen is built, because the refund step ends in
        // WebViewActivity.
        CheckoutTestKit.installWebView()
        val change = openChange()
        idleUntil { change.findViewById<View>(R.id.eligibleState).visibility == View.VISIBLE }
        change.findViewById<View>(R.id.cancelOption).performClick()
        val cancelIntent = nextStarted(change)!!
        assertEquals(CancelJourneyActivity::class.java.name, cancelIntent.component!!.className)
        val cancel = Robolectric.buildActivity(CancelJourneyActivity::class.java, cancelIntent).setup().get()
        // Runs pending main-looper work so the cancel screen has finished setting up before its
        // refund button is clicked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        cancel.findViewById<View>(R.id.getARefundButton).performClick()
        val page = nextStarted(cancel)
        println("NEXT: $page ${page?.extras?.keySet()?.associateWith { page.extras?.get(it) }}")
        assertEquals(WebViewActivity::class.java.name, page!!.component!!.className)
        // The refund page URL has to carry the same booking reference that openChange loaded.
        assertTrue(page.getStringExtra("WebViewActivity:url")!!.contains("EL4100002"))
    }
}
