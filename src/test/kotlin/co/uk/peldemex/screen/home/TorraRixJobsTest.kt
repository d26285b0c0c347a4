package co.uk.peldemex.screen.home

import android.widget.TextView
import backend.BackendServer
import co.uk.peldemex.screen.evletra.MisaTraActivity
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.openPlanAndBuy
import co.uk.peldemex.screen.home.PlanAndBuySteps.searchLink
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import uk.co.icectoc.customer.R

/** Job 14: the Plan & buy search form, reached by a `/mobile/search` link. */
@RunWith(RobolectricTestRunner::class)
class TorraRixJobsTest {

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
    fun `a search link fills the form, searches and opens the train list`() {
        val root = openPlanAndBuy(searchLink())
        val trainList = awaitStarted(root)
        assertNotNull("no screen opened after the search", trainList)
        assertEquals(MisaTraActivity::class.java.name, trainList!!.component!!.className)
        assertEquals("London Kings Cross", root.findViewById<TextView>(R.id.originStationText).text.toString())
        assertEquals("Edinburgh", root.findViewById<TextView>(R.id.destinationStationText).text.toString())
    }
}
