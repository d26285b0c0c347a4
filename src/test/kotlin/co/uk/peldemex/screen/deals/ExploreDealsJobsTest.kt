package co.uk.peldemex.screen.deals

import co.uk.peldemex.tapInWindow
import co.uk.peldemex.awaitCrashlyticsLog
import co.uk.peldemex.crashlyticsLogCount
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import co.uk.peldemex.screen.evletra.CheckoutTestKit
import co.uk.peldemex.screen.evletra.TicketReviewActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import co.uk.peldemex.screenshot
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import android.view.ViewGroup
import app.deals.preferences.PreferencesSheet
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Explore deals, reached by a `/mobile/explore-deals` link. */
@RunWith(RobolectricTestRunner::class)
class ExploreDealsJobsTest {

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

    /** The cheapest return the backend finds from London Kings Cross to [crs] in the coming days, in pennies. */
    private fun backendReturnPrice(crs: String): Int {
        val answer = URL("${BackendServer.baseUrl}/api/silver-seek/destinations?originCrs=KGX&ticketType=return&pageSize=50").readText()
        val destinations = JSONObject(answer).getJSONArray("destinations")
        return (0 until destinations.length()).map { destinations.getJSONObject(it) }
            .first { it.getJSONObject("station").getString("crs") == crs }.getInt("ticketPriceInPennies")
    }

    /** The screen of class [screen] that this one opens (a loading screen may open first). */
    private fun Activity.awaitOpened(screen: Class<*>): Intent =
        awaitMain { generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className == screen.name } }
            ?: error("${screen.simpleName} did not open")

    @Test
    fun `a deals link lists the destinations with the backend's prices and a destination leads by its journeys to the review`() {
        CheckoutTestKit.signIn()
        // The app has its CMS data, as the home tab loads it: it gives York its picture.
        co.uk.peldemex.onMain { co.uk.peldemex.appGraph<app.cmsdata.CmsStaticDataCache>("cmsStaticDataCache").fetchStaticData() }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/mobile/explore-deals"))
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, link).create().get()
        val dealsIntent = generateSequence { shadowOf(launch).nextStartedActivity }
            .first { it.component?.className == ExploreDealsDestinationSelectionActivity::class.java.name }

        val deals = Robolectric.buildActivity(ExploreDealsDestinationSelectionActivity::class.java, dealsIntent).setup().get()
        assertEquals("London Kings Cross", deals.findViewById<TextView>(R.id.originStation).text.toString())
        val list = deals.findViewById<RecyclerView>(R.id.destinationsWithImagesRecyclerView)
        val york = awaitMain { rowsWith(list, R.id.exploreDealsDestinationWithImageTitle)
            .firstOrNull { it.findViewById<TextView>(R.id.exploreDealsDestinationWithImageTitle).text.toString() == "York" } }
        assertNotNull("York is not among the destinations", york)
        val pence = backendReturnPrice("YRK")
        assertEquals("Return from £%d.%02d".format(pence / 100, pence % 100),
            york!!.findViewById<TextView>(R.id.exploreDealsDestinationWithImageSubtitle).text.toString())
        // Its picture is a banner on its card, not most of the screen.
        val picture = york.findViewById<android.widget.ImageView>(R.id.exploreDealsDestinationBackgroundImage)
        awaitMain { picture.drawable }
        deals.window.decorView.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        deals.screenshot("deals-destinations")
        assertTrue(picture.isShown && picture.height in 1..deals.window.decorView.height / 3)

        // The row's tap listener is attached in a task posted when it binds.
        shadowOf(Looper.getMainLooper()).idle()
        york.performClick()
        val journeysIntent = awaitStarted(deals)
        assertEquals(ExploreDealsMisaTraActivity::class.java.name, journeysIntent?.component?.className)

        // With no filter set, every deal day the backend finds is listed.
        val journeysScreen = Robolectric.buildActivity(ExploreDealsMisaTraActivity::class.java, journeysIntent).setup().get()
        val journeys = journeysScreen.findViewById<RecyclerView>(R.id.journeysRecyclerView)
        val deal = awaitMain { rowsWith(journeys, R.id.totalPrice).firstOrNull() }
        assertNotNull("no deal journeys", deal)
        val dealPrice = deal!!.findViewById<TextView>(R.id.totalPrice).text.toString()
        shadowOf(Looper.getMainLooper()).idle()
        deal!!.performClick()
        // rowsWith laid the list out at its parent's top; the screen lays it out again in its place.
        journeys.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        journeysScreen.screenshot("deals-journeys")
        // A deal row reads its outbound date, a dash, then its return date.
        val (out, dash, back) = listOf(R.id.outboundDate, R.id.dashBetweenDates, R.id.returnDate).map { deal.findViewById<TextView>(it) }
        assertTrue(dash.text.isNotBlank() && out.right <= dash.left && dash.right <= back.left && out.isShown && back.isShown)
        val choose = Robolectric.buildActivity(ExploreDealsChooseJourneyActivity::class.java, journeysScreen.awaitOpened(ExploreDealsChooseJourneyActivity::class.java)).setup().get()
        val overview = choose.findViewById<View>(R.id.exploreDealsTicketOverview).findViewById<TextView>(R.id.stationNames)
        assertEquals("London Kings Cross to York", awaitMain { overview.text.toString().takeIf { it.isNotEmpty() } })
        choose.screenshot("deals-choose-journey")
        assertEquals("Choose your journey", choose.findViewById<androidx.appcompat.widget.Toolbar>(R.id.chooseJourneyToolbar).title)
        assertEquals("Passengers", choose.findViewById<View>(R.id.choosePassengers).findViewById<TextView>(R.id.searchOptionTitle).text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        choose.findViewById<View>(R.id.continueButton).performClick()
        val review = Robolectric.buildActivity(TicketReviewActivity::class.java, choose.awaitOpened(TicketReviewActivity::class.java)).setup().get()
        val stations = awaitMain { review.findViewById<TextView>(R.id.stationNames).text.toString().takeIf { it.isNotEmpty() } }
        review.screenshot("deals-review")
        assertEquals("London Kings Cross to York", stations)
        // The review charges the deal's price for the deal's tickets.
        assertEquals(dealPrice, review.findViewById<TextView>(R.id.pricePounds).text.toString() + review.findViewById<TextView>(R.id.pricePennies).text)
    }

    @Test
    fun `a time picked among the other times is applied and recorded once`() {
        val journeysScreen = openYorkDeals()
        val deal = awaitMain { rowsWith(journeysScreen.findViewById(R.id.journeysRecyclerView), R.id.totalPrice).firstOrNull() }!!
        shadowOf(Looper.getMainLooper()).idle()
        deal.performClick()
        val choose = Robolectric.buildActivity(ExploreDealsChooseJourneyActivity::class.java, journeysScreen.awaitOpened(ExploreDealsChooseJourneyActivity::class.java)).setup().get()
        val overview = choose.findViewById<View>(R.id.exploreDealsTicketOverview)
        awaitMain { overview.findViewById<TextView>(R.id.stationNames).text.toString().takeIf { it.isNotEmpty() } }
        tap(overview.findViewById(R.id.outboundOtherTimesButton))
        val popup = awaitMain { (choose.supportFragmentManager.findFragmentByTag("ExploreDealsOtherTimesPopUp") as? app.deals.journey.OtherTimesDialog)?.dialog }!!
        val options = popup.findViewById<ViewGroup>(R.id.exploreDealsOtherTimeOptions)
        val other = (0 until options.childCount).map { options.getChildAt(it) as android.widget.RadioButton }.first { !it.isChecked }
        tap(other)
        popup.screenshot("deals-other-times")

        awaitCrashlyticsLog(choose)
        val before = crashlyticsLogCount(choose, "select_content")
        tap(popup.findViewById(R.id.exploreDealsOtherTimesContinueButton))
        // The chosen hour's journey is the one the screen now shows.
        val departure = overview.findViewById<TextView>(R.id.outboundDepartureTime)
        assertNotNull(awaitMain { departure.text.toString().takeIf { it.startsWith("%02d:".format(other.id)) } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        choose.screenshot("deals-other-time-chosen")
        awaitCrashlyticsLog(choose)
        assertEquals(before + 1, crashlyticsLogCount(choose, "select_content"))
    }

    /** Signs in, follows the explore-deals link, taps York and gives its deal journeys' screen. */
    private fun openYorkDeals(): ExploreDealsMisaTraActivity {
        CheckoutTestKit.signIn()
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/mobile/explore-deals"))).create().get()
        val deals = Robolectric.buildActivity(ExploreDealsDestinationSelectionActivity::class.java, launch.awaitOpened(ExploreDealsDestinationSelectionActivity::class.java)).setup().get()
        val york = awaitMain { rowsWith(deals.findViewById(R.id.destinationsWithoutImagesRecyclerView), R.id.exploreDealsDestinationWithoutImageTitle)
            .firstOrNull { it.findViewById<TextView>(R.id.exploreDealsDestinationWithoutImageTitle).text.toString() == "York" } }!!
        shadowOf(Looper.getMainLooper()).idle()
        york.performClick()
        return Robolectric.buildActivity(ExploreDealsMisaTraActivity::class.java, awaitStarted(deals)).setup().get()
    }

    /** A finger's tap on [view] (tapInWindow), a second after the last: a second tap within a second is taken for a double tap and dropped (ClickDebouncer). */
    private fun tap(view: View) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.tapInWindow()
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun `more journey options keeps the deal journeys of the chosen day or time and clearing gives them all`() {
        val screen = openYorkDeals()
        // The outbound dates of the deal journeys the list holds.
        fun dates() = screen.journeysAdapter.journeys.filterIsInstance<journey2.DateSelection.RangeSelection>().map { LocalDate.parse(it.outboundDate) }
        val all = awaitMain { dates().takeIf { it.map(LocalDate::getDayOfWeek).toSet().size > 1 } } ?: error("too few deal days to filter")
        /** Opens the sheet, taps option [option] of [filterId] (null: its unfiltered button), confirms, and gives the dates once [done]. */
        fun filter(shot: String, filterId: Int, option: Int?, done: (List<LocalDate>) -> Boolean): List<LocalDate>? {
            tap(screen.findViewById(R.id.dealsMoreJourneyOptionsButton))
            val sheet = awaitMain { (screen.supportFragmentManager.findFragmentByTag("ExploreDealsJourneyPreferencesModal") as? PreferencesSheet)?.dialog }!!
            val section = sheet.findViewById<ViewGroup>(filterId)
            tap(option?.let { section.findViewById<ViewGroup>(R.id.exploreDealsJourneyPreferencesOptionsContainer).getChildAt(it).findViewById(R.id.exploreDealsJourneyPreferencesFilterOption) }
                ?: section.findViewById(R.id.exploreDealsJourneyPreferencesFilterUnfiltered))
            sheet.screenshot(shot)
            tap(sheet.findViewById(R.id.exploreDealsJourneyPreferencesConfirmButton))
            return awaitMain { dates().takeIf(done) }
        }
        // The day buttons run from Sunday; the list shows only the chosen day's journeys.
        val day = all.first().dayOfWeek
        assertEquals(all.filter { it.dayOfWeek == day }, filter("deals-filter-day", R.id.exploreDealsDepartureDayFilter, day.value % 7) { it != all })
        val list = screen.findViewById<RecyclerView>(R.id.journeysRecyclerView)
        val shown = rowsWith(list, R.id.outboundDate).map { it.findViewById<TextView>(R.id.outboundDate).text.toString() }
        assertTrue(shown.toString(), shown.isNotEmpty() && shown.all { it.startsWith(day.getDisplayName(TextStyle.SHORT, Locale.UK)) })
        list.requestLayout()
        screen.screenshot("deals-filtered")
        assertEquals(all, filter("deals-filter-any-day", R.id.exploreDealsDepartureDayFilter, null) { it == all })
        // No train leaves before 6:00, so the first time slot (Midnight-6am) keeps no deal journey.
        assertEquals(emptyList<LocalDate>(), filter("deals-filter-time", R.id.exploreDealsDepartureTimeslotFilter, 0) { it.isEmpty() })
    }

    @Test
    fun `turning the deal journeys screen while they load lists them on the new screen only`() {
        // York's journeys opened again, and the device turned before they show: Android destroys the screen and makes a new one.
        val controller = Robolectric.buildActivity(ExploreDealsMisaTraActivity::class.java, openYorkDeals().intent).create().start().resume()
        val turned = controller.get()
        controller.recreate()
        val screen = controller.get()
        awaitMain { screen.journeysAdapter.journeys.takeIf { it.isNotEmpty() } } ?: error("no deal journeys on the new screen")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, turned.journeysAdapter.journeys.size)
    }
}
