package co.uk.peldemex.screen.evletra

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import co.uk.peldemex.screen.evletra.CheckoutTestKit.idleUntil
import co.uk.peldemex.screen.evletra.seatreservations.SeatReservationsDetailActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import uk.co.icectoc.customer.R

/** Jobs 40 and 41: reserved seats and the seat map. */
@RunWith(RobolectricTestRunner::class)
class SeatJobsTest {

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
    fun `the reserved seats of the booking under way are listed`() {
        CheckoutTestKit.signIn()
        val review = CheckoutTestKit.reserve("KGX", "YRK")
        val screen = Robolectric.buildActivity(SeatReservationsDetailActivity::class.java, Intent(CheckoutTestKit.app, SeatReservationsDetailActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.reservationDetailsList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 1 }
        assertTrue((list.adapter?.itemCount ?: 0) > 1)
    }
}
