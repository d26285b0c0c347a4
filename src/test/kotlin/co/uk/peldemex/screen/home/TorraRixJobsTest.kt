/*
 * Tests the Plan & buy search form of the root screen, reached by opening a `/mobile/search` link
 * through the launch screen, against a backend started once for the class. One test checks that a
 * valid link fills both station fields and starts MisaTraActivity. The other checks that an
 * unknown station code produces a dialog that names it, and that no train list opens.
 */
package co.uk.peldemex.screen.home

import android.widget.TextView
import backend.BackendServer
import co.uk.peldemex.screen.evletra.MisaTraActivity
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitMain
import co.uk.peldemex.screen.home.PlanAndBuySteps.awaitStarted
import co.uk.peldemex.screen.home.PlanAndBuySteps.openPlanAndBuy
import co.uk.peldemex.screen.home.PlanAndBuySteps.searchLink
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uk.co.icectoc.customer.R

/** The Plan & buy search form, reached by a `/mobile/search` link. */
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
        // The non-null assertion above guards the !!, so a missing screen fails with its message
        // rather than a NullPointerException.
        assertEquals(MisaTraActivity::class.java.name, trainList!!.component!!.className)
        assertEquals("London Kings Cross", root.findViewById<TextView>(R.id.originStationText).text.toString())
        assertEquals("Edinburgh", root.findViewById<TextView>(R.id.destinationStationText).text.toString())
    }

    @Test
    fun `a search link naming an unknown station is refused with its reason`() {
        // ZZZ is passed as the origin so that the refusal message can be found by searching for
        // that code.
        val root = openPlanAndBuy(searchLink(origin = "ZZZ"))
        val message = awaitMain {
            ShadowDialog.getShownDialogs().mapNotNull { it.findViewById<TextView?>(android.R.id.message)?.text?.toString() }
                .firstOrNull { it.contains("ZZZ") }
        }
        assertEquals("No station found matching ZZZ", message)
        // takeIf turns a started screen that is not the train list into null, so only an opened
        // MisaTraActivity fails this assertion.
        assertNull("a train list opened", shadowOf(root).nextStartedActivity?.takeIf { it.component?.className == MisaTraActivity::class.java.name })
    }
}
