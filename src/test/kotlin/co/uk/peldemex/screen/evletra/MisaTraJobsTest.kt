package co.uk.peldemex.screen.evletra

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.searchForTrains
import co.uk.peldemex.screen.home.PlanAndBuySteps.searchLink
import co.uk.peldemex.screenshot
import co.uk.peldemex.shownText
import co.uk.peldemex.tapInWindow
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** The train list after a search, and picking a train from it. */
@RunWith(RobolectricTestRunner::class)
class MisaTraJobsTest {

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

    @Test
    fun `the train list shows the searched trains and a picked train leads to ticket types`() {
        val trainList = Robolectric.buildActivity(MisaTraActivity::class.java, searchForTrains(searchLink(destination = "YRK"))).setup().get()
        val rows = trainList.findViewById<RecyclerView>(R.id.journeyOptionsTable)
        // The backend's trains from London Kings Cross to York after 07:30, a page of four: the 08:00 is the first.
        val first = awaitMain {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 4000)
            rows.findViewHolderForAdapterPosition(1)?.itemView?.takeIf { it.findViewById<TextView?>(R.id.journeyDepartureTime) != null }
        }
        assertNotNull("no train rows", first)
        assertEquals("08:00", first!!.findViewById<TextView>(R.id.journeyDepartureTime).text.toString())
        assertEquals("09:52", first.findViewById<TextView>(R.id.journeyArrivalTime).text.toString())
        // A single search's prices are singles.
        // The rows were looked for in the list laid out at its parent's top; the screen lays it out again in its place.
        rows.requestLayout()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        trainList.screenshot("train-list-single")
        assertEquals("Single from", first.findViewById<TextView>(R.id.priceFromLabel).text.toString())
        // A normal row shows no button without its word (buy now and reserve are for another mode).
        for (id in listOf(R.id.buyNowButton, R.id.reserveNewSeatButton)) {
            val button = first.findViewById<TextView>(id)
            assertFalse("row shows an unlabelled button", button.isShown && button.text.isBlank())
        }
        // The first-class price is labelled, as the standard price is.
        assertTrue(first.findViewById<View>(R.id.firstClassPriceContainer).shownText().matches(Regex("First class from £ \\d+\\.\\d\\d")))
        // The control below the list offers later trains, and a tap on it lists trains after the last.
        val row = { at: Int -> rows.scrollToPosition(at); shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); rows.findViewHolderForAdapterPosition(at)?.itemView }
        val lastRow = { row(rows.adapter!!.itemCount - 2) }
        val lastTrain = lastRow()!!.findViewById<TextView>(R.id.journeyDepartureTime).text.toString()
        val later = row(rows.adapter!!.itemCount - 1)!!.findViewById<View>(R.id.showLaterJourneysButton)
        assertEquals("Show later trains", awaitMain { later.shownText().takeIf { it.isNotEmpty() } })
        trainList.screenshot("train-list-later-button")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        later.tapInWindow()
        val nextTrain = awaitMain { lastRow()?.findViewById<TextView?>(R.id.journeyDepartureTime)?.text?.toString()?.takeIf { it > lastTrain } }
        assertNotNull("no trains after $lastTrain", nextTrain)
        trainList.screenshot("train-list-later")

        // The row's tap listeners are attached in a task posted when it binds; taps too close together are ignored.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        row(1)!!.findViewById<View>(R.id.topCell).tapInWindow()
        val next = awaitStarted(trainList)
        assertEquals(TicketTypeSelectionActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun `a search after the day's last train shows that there are no journeys`() {
        // The backend's last train from London Kings Cross leaves at 20:03.
        val trainList = Robolectric.buildActivity(MisaTraActivity::class.java, searchForTrains(searchLink(hour = 22))).setup().get()
        val rows = trainList.findViewById<RecyclerView>(R.id.journeyOptionsTable)
        val message = awaitMain {
            rows.measure(0, 0); rows.layout(0, 0, 1080, 4000)
            rows.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<TextView?>(R.id.noJourneysFoundError)?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        assertEquals("There are no journeys for this search.", message)
    }
}
