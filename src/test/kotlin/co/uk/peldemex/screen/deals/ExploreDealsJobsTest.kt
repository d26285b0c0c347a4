package co.uk.peldemex.screen.deals

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.rowsWith
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertNotNull
import co.uk.peldemex.screen.launch.LaunchActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Job 25: explore deals, reached by a `/mobile/explore-deals` link. */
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

    @Test
    fun `a deals link lists the destinations with the backend's prices and a destination leads to its journeys`() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/mobile/explore-deals"))
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, link).create().get()
        val dealsIntent = generateSequence { shadowOf(launch).nextStartedActivity }
            .first { it.component?.className == ExploreDealsDestinationSelectionActivity::class.java.name }

        val deals = Robolectric.buildActivity(ExploreDealsDestinationSelectionActivity::class.java, dealsIntent).setup().get()
        assertEquals("London Kings Cross", deals.findViewById<TextView>(R.id.originStation).text.toString())
        val list = deals.findViewById<RecyclerView>(R.id.destinationsWithoutImagesRecyclerView)
        val york = awaitMain { rowsWith(list, R.id.exploreDealsDestinationWithoutImageTitle)
            .firstOrNull { it.findViewById<TextView>(R.id.exploreDealsDestinationWithoutImageTitle).text.toString() == "York" } }
        assertNotNull("York is not among the destinations", york)
        val pence = backendReturnPrice("YRK")
        assertEquals("Return from £%d.%02d".format(pence / 100, pence % 100),
            york!!.findViewById<TextView>(R.id.exploreDealsDestinationWithoutImageSubtitle).text.toString())

        // The row's tap listener is attached in a task posted when it binds.
        shadowOf(Looper.getMainLooper()).idle()
        york.performClick()
        assertEquals(ExploreDealsMisaTraActivity::class.java.name, awaitStarted(deals)?.component?.className)
    }
}
