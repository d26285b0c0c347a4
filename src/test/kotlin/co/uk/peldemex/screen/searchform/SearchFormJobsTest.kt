/*
 * Exercises the Plan & buy form's field pickers under Robolectric against a local backend. Four
 * tests open the tab through planAndBuy and tap one field. Each then checks that the started
 * intent targets the expected picker, builds that picker from the intent, picks a value and
 * asserts that the picker finishes. Finally backToForm brings the form back so its field text can
 * be read. The return-leg test instead enters through a deep link handled by LaunchActivity, so
 * the form starts with the link's search already set. pickTime serves both date tests and needs
 * the date picker activity to be built first.
 */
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
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import app.home.ui.Tab
import app.navigation.IntentFactory
import backend.BackendServer
import co.uk.peldemex.screen.home.PlanAndBuySteps
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.promotionShown
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import co.uk.peldemex.screen.home.PlanAndBuySteps.searchLink
import co.uk.peldemex.screen.home.PlanAndBuySteps.travelDay
import co.uk.peldemex.screen.home.RootActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import co.uk.peldemex.screenshot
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import uk.co.icectoc.customer.R

/** The screens the Plan & buy form opens to fill in its fields. */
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
        // The notification permission is granted before the activity exists. promotionShown runs
        // before setup and offersShown on the created activity. The controller is returned so
        // backToForm can later drive its lifecycle.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS")
        promotionShown()
        return Robolectric.buildActivity(RootActivity::class.java, IntentFactory().root(app, Tab.PLAN_AND_BUY)).setup().also { PlanAndBuySteps.offersShown(it.get()) }
    }

    /** Picks [hour]:[minute] in the picker's time sheet, arriving by it when [arriveBy]. */
    private fun pickTime(picker: DateTimeSelectionV2Activity, hour: Int, minute: String, arriveBy: Boolean = false) {
        picker.findViewById<View>(R.id.selectTime).performClick()
        // The awaitMain block yields the latest dialog only while it is showing and holds the time
        // picker, so any other dialog is not taken for the sheet.
        val sheet = awaitMain { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View?>(R.id.travelTimesV2TimePicker) != null } }
        assertNotNull("no time picker", sheet)
        // The right tab switches the sheet to arrive-by, and it is tapped before the hour and
        // minute are set.
        if (arriveBy) sheet!!.findViewById<View>(R.id.rightTab).performClick()
        // The hour as its spinner turns it; the minute spinner goes in quarter hours, turned to the one that reads [minute].
        val times = sheet!!.findViewById<TimePicker>(R.id.travelTimesV2TimePicker).apply { this.hour = hour }
        // The minute spinner is the platform's NumberPicker, found by the system id "minute". Its
        // value is set to the index of [minute] in displayedValues, so [minute] must be written
        // exactly as displayed, e.g. "30" or "45". A string that is not listed gives indexOf -1.
        times.findViewById<android.widget.NumberPicker>(android.content.res.Resources.getSystem().getIdentifier("minute", "id", "android"))
            .apply { value = displayedValues.indexOf(minute) }
        val decor = sheet.window!!.decorView // the sheet as drawn, in target/screens
        // Width and height are raised to at least 1 because createBitmap rejects a zero size,
        // which a sheet not yet laid out would have.
        val shot = android.graphics.Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), android.graphics.Bitmap.Config.ARGB_8888)
        decor.draw(android.graphics.Canvas(shot))
        // For hour 14 and minute "30" this writes target/screens/time-sheet-14-30.png, creating
        // the folder first.
        java.io.File("target/screens/time-sheet-$hour-$minute.png").apply { parentFile.mkdirs() }.outputStream().use { shot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        // Taps that follow each other too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        sheet.findViewById<View>(R.id.confirmTimeButton).performClick()
        // The second idle lets the confirm click's handling run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** The form comes back to the front after a picker closed. */
    private fun ActivityController<RootActivity>.backToForm(): RootActivity {
        // Drives the lifecycle that a return from another activity would, so whatever the form
        // does on restart and resume has run before its fields are read. The same RootActivity
        // instance is returned.
        pause().stop().restart().resume()
        shadowOf(Looper.getMainLooper()).idle()
        return get()
    }

    @Test
    fun `the origin is picked by searching the station list`() {
        val form = planAndBuy()
        form.get().findViewById<View>(R.id.planJourneyFromButton).performClick()
        // awaitStarted may yield null, which is why the assertion uses safe calls.
        val pickerIntent = awaitStarted(form.get())
        assertEquals(LocationSelectionActivity::class.java.name, pickerIntent?.component?.className)

        val picker = Robolectric.buildActivity(LocationSelectionActivity::class.java, pickerIntent).setup().get()
        picker.findViewById<EditText>(R.id.searchBox).setText("York")
        val list = picker.findViewById<RecyclerView>(R.id.stationsRecyclerView)
        // The block yields only the row whose stationName reads exactly York, and null otherwise,
        // so a partial match such as a longer name does not count.
        val york = awaitMain { rowsWith(list, R.id.stationName).firstOrNull { it.findViewById<TextView>(R.id.stationName).text.toString() == "York" } }
        assertNotNull("York is not listed", york)
        shadowOf(Looper.getMainLooper()).idle()
        york!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // isFinishing being true shows that the picker closed itself after the pick.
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
        // DatePicker counts months from 0 and java.time from 1, so a monthValue of 3 is passed as
        // 2.
        picker.findViewById<DatePicker>(R.id.travelTimesV2DatePicker).updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
        pickTime(picker, 14, "30")
        picker.findViewById<View>(R.id.confirmDateTimeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the date picker stays open", picker.isFinishing)

        val root = form.backToForm()
        // The expected text is the mode word, the 24-hour time picked above and the day in the UK
        // "EEE d MMM" pattern.
        val shown = day.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK))
        assertEquals("Depart after 14:30, $shown",
            root.findViewById<View>(R.id.outboundDate).findViewById<TextView>(R.id.searchOptionText).text.toString())
    }

    @Test
    @Config(qualifiers = "h1000dp") // tall enough to show the calendar, the time row and the banner
    fun `the return date and time, weeks ahead, are picked on the return leg`() {
        val out = travelDay()
        // The return day is three weeks after out, moved on one day at a time while it falls on
        // day 25 or 26 of month 12. A start on day 25 therefore ends on day 27.
        val back = generateSequence(out.plusWeeks(3)) { it.plusDays(1) }.first { !(it.monthValue == 12 && it.dayOfMonth in 25..26) }
        // The link asks for a return leg on the outbound day at 17:00 (reth=17, retmi=0), which
        // the picker below moves weeks ahead.
        val link = searchLink(day = out, extra = "&ret=true&rety=${out.year}&retm=${out.monthValue}&retd=${out.dayOfMonth}&reth=17&retmi=0")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        // LaunchActivity is only created. The RootActivity intent it starts is taken from its
        // shadow and set up as the form.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).create().get()
        val form = Robolectric.buildActivity(RootActivity::class.java, shadowOf(launch).nextStartedActivity).setup()
        awaitStarted(form.get()) // the link's search opens the train list
        // A second passes before inboundDate is tapped, since taps that come too fast are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        form.get().findViewById<View>(R.id.inboundDate).performClick()
        val picker = Robolectric.buildActivity(DateTimeSelectionV2Activity::class.java, awaitStarted(form.get())).setup().get()
        // The title shows which leg the picker edits, and "Return" means the inbound leg was
        // opened.
        assertEquals("Return", picker.title.toString())
        val dates = picker.findViewById<DatePicker>(R.id.travelTimesV2DatePicker)

        // Christmas Day has no trains: the picker says no tickets can be had for it.
        val christmas = java.time.LocalDate.of(out.year, 12, 25)
        // This runs only when day 25 of month 12 falls after out and within the next 80 days.
        // Inside, the picker is set to the 24th and then the 25th, so the last move is a change
        // even if the picker already showed the 25th.
        if (christmas.isAfter(out) && christmas.isBefore(out.plusDays(80))) {
            val banner = awaitMain {
                dates.updateDate(christmas.year, 11, 24); dates.updateDate(christmas.year, 11, 25)
                picker.findViewById<View>(R.id.ticketUnavailableBannerVariantA).takeIf { it.visibility == View.VISIBLE }
            }
            picker.screenshot("date-picker-christmas")
            assertNotNull("no tickets-unavailable banner on Christmas Day", banner)
            // On that day the banner title must be shown with text and the time row must be
            // hidden.
            assertTrue("the banner's text is not shown, or the time row is", banner!!.findViewById<TextView>(R.id.ticketUnavailableBannerTitle).run { isShown && text.isNotEmpty() } && !picker.findViewById<View>(R.id.selectTime).isShown)
        }

        dates.updateDate(back.year, back.monthValue - 1, back.dayOfMonth)
        // Confirms that the picker took the requested day rather than keeping another.
        assertEquals(back.dayOfMonth, dates.dayOfMonth)
        pickTime(picker, 19, "45", arriveBy = true)
        picker.screenshot("date-picker-return")
        picker.findViewById<View>(R.id.confirmDateTimeButton).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the date picker stays open", picker.isFinishing)

        val root = form.backToForm()
        root.screenshot("search-form-return")
        fun shown(id: Int) = root.findViewById<View>(id).findViewById<TextView>(R.id.searchOptionText).text.toString()
        val format = DateTimeFormatter.ofPattern("EEE d MMM", Locale.UK)
        // The outbound leg is not touched in this test, so its expected text is the one the link
        // set up.
        assertEquals("Depart after 07:30, ${out.format(format)}", shown(R.id.outboundDate))
        assertEquals("Arrive by 19:45, ${back.format(format)}", shown(R.id.inboundDate))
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
        // One tap each leads to counts of 2 and 1, so the picker starts at one adult and no
        // children. The form later shows these counts as "2 Adults 1 Child".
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
        // The row is matched on its exact text in the list the backend serves.
        val senior = awaitMain { rowsWith(list, R.id.garvoriaOption).firstOrNull { it.findViewById<TextView>(R.id.garvoriaOption).text.toString() == "Senior Railcard" } }
        assertNotNull("Senior Railcard is not listed", senior)
        shadowOf(Looper.getMainLooper()).idle()
        senior!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("the railcard list stays open", picker.isFinishing)

        val root = form.backToForm()
        // The form's own selected list must hold exactly Senior Railcard, so any extra entry fails
        // the check.
        val cards = rowsWith(root.findViewById(R.id.selectedRailcards), R.id.garvoriaName)
        assertEquals(listOf("Senior Railcard"), cards.map { it.findViewById<TextView>(R.id.garvoriaName).text.toString() })
    }
}
