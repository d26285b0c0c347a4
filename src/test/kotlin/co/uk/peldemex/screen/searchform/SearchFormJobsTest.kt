package co.uk.peldemex.screen.searchform

import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import java.time.Duration
import java.time.format.DateTimeFormatter
import java.util.Locale
import androidx.recyclerview.widget.RecyclerView
import app.home.ui.Tab
import app.navigation.IntentFactory
import backend.BackendServer
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.promotionShown
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import co.uk.peldemex.screen.home.PlanAndBuySteps.travelDay
import co.uk.peldemex.screen.home.RootActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import uk.co.icectoc.customer.R

/** Jobs 15-18: the screens the Plan & buy form opens to fill in its fields. */
@RunWith(RobolectricTestRunner::class)
class SearchFormJobsTest {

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

    /** The Plan & buy tab, as the bottom navigation opens it. */
    private fun planAndBuy(): ActivityController<RootActivity> {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        promotionShown()
        return Robolectric.buildActivity(RootActivity::class.java, IntentFactory().root(app, Tab.PLAN_AND_BUY)).setup()
    }

    /** The form comes back to the front after a picker closed. */
    private fun ActivityController<RootActivity>.backToForm(): RootActivity {
        pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        return get()
    }

    @Test
    fun `the origin is picked by searching the station list`() {
        val form = planAndBuy()
        form.get().findViewById<View>(R.id.planJourneyFromButton).performClick()
        val pickerIntent = awaitStarted(form.get())
        assertEquals(LocationSelectionActivity::class.java.name, pickerIntent?.component?.className)

        val picker = Robolectric.buildActivity(LocationSelectionActivity::class.java, pickerIntent).setup().get()
        picker.findViewById<EditText>(R.id.searchBox).setText("York")
        val list = picker.findViewById<RecyclerView>(R.id.stationsRecyclerView)
        val york = awaitMain { rowsWith(list, R.id.stationName).firstOrNull { it.findViewById<TextView>(R.id.stationName).text.toString() == "York" } }
        assertNotNull("York is not listed", york)
        shadowOf(Looper.getMainLooper()).idle()
        york!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the station list stays open", picker.isFinishing)

        val root = form.backToForm()
        assertEquals("York", root.findViewById<TextView>(R.id.originStationText).text.toString())
    }

    @Test
    fun `the outbound date is picked and shown on the form`() {
        val form = planAndBuy()
        form.get().findViewById<View>(R.id.outboundDate).performClick()
        val pickerIntent = awaitStarted(form.get())
        assertEquals(DateTimeSelectionV2Activity::class.java.name, pickerIntent?.component?.className)

        val day = travelDay()
        val picker = Robolectric.buildActivity(DateTimeSelectionV2Activity::class.java, pickerIntent).setup().get()
        picker.findViewById<DatePicker>(R.id.travelTimesV2DatePicker).updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        // The time comes from a bottom sheet whose minutes go in quarter hours (index 3 is :45).
        picker.findViewById<View>(R.id.selectTime).performClick()
        val sheet = awaitMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View?>(R.id.travelTimesV2TimePicker) != null } }
        assertNotNull("no time picker", sheet)
        sheet!!.findViewById<TimePicker>(R.id.travelTimesV2TimePicker).apply { hour = 14; minute = 3 }
        sheet.findViewById<View>(R.id.confirmTimeButton).performClick()
        // A user's pause between taps: the screen ignores taps that follow each other too fast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        picker.findViewById<View>(R.id.confirmDateTimeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the date picker stays open", picker.isFinishing)

        val root = form.backToForm()
        val shown = day.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK))
        assertEquals("Depart after 14:45, $shown",
            root.findViewById<View>(R.id.outboundDate).findViewById<TextView>(R.id.searchOptionText).text.toString())
    }

    @Test
    fun `passengers are counted and shown on the form`() {
        val form = planAndBuy()
        form.get().findViewById<View>(R.id.choosePassengers).performClick()
        val pickerIntent = awaitStarted(form.get())
        assertEquals(ChoosePassengersActivity::class.java.name, pickerIntent?.component?.className)

        val picker = Robolectric.buildActivity(ChoosePassengersActivity::class.java, pickerIntent).setup().get()
        picker.findViewById<View>(R.id.addAdultPassengerButton).performClick()
        picker.findViewById<View>(R.id.addChildPassengerButton).performClick()
        assertEquals("2", picker.findViewById<TextView>(R.id.adultPassengerCountTextView).text.toString())
        assertEquals("1", picker.findViewById<TextView>(R.id.childPassengerCountTextView).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        picker.findViewById<View>(R.id.confirmPassengersButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the passenger picker stays open", picker.isFinishing)

        val root = form.backToForm()
        assertEquals("2 Adults 1 Child", root.findViewById<View>(R.id.choosePassengers).findViewById<TextView>(R.id.searchOptionText).text.toString())
    }

    @Test
    fun `a railcard is picked from the backend's list and shown on the form`() {
        val form = planAndBuy()
        form.get().findViewById<View>(R.id.selectGarvoria).performClick()
        val pickerIntent = awaitStarted(form.get())
        assertEquals(GarvoriaSelectionActivity::class.java.name, pickerIntent?.component?.className)

        val picker = Robolectric.buildActivity(GarvoriaSelectionActivity::class.java, pickerIntent).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.garvoriaList)
        val senior = awaitMain { rowsWith(list, R.id.garvoriaOption).firstOrNull { it.findViewById<TextView>(R.id.garvoriaOption).text.toString() == "Senior Railcard" } }
        assertNotNull("Senior Railcard is not listed", senior)
        shadowOf(Looper.getMainLooper()).idle()
        senior!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the railcard list stays open", picker.isFinishing)

        val root = form.backToForm()
        val cards = rowsWith(root.findViewById(R.id.selectedRailcards), R.id.garvoriaName)
        assertEquals(listOf("Senior Railcard"), cards.map { it.findViewById<TextView>(R.id.garvoriaName).text.toString() })
    }
}
