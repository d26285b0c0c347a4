package co.uk.peldemex.screen.home

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import backend.BackendServer
import co.uk.peldemex.screen.evletra.MisaTraActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import java.time.LocalDate
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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

        /** A day with trains (the timetable runs none on 25 and 26 December). */
        fun travelDay(): LocalDate = generateSequence(LocalDate.now().plusDays(2)) { it.plusDays(1) }
            .first { !(it.monthValue == 12 && it.dayOfMonth in 25..26) }

        fun searchLink(day: LocalDate = travelDay()) = "https://example.com/mobile/search?ocrs=KGX&dcrs=EDB" +
            "&outy=${day.year}&outm=${day.monthValue}&outd=${day.dayOfMonth}&outh=7&outmi=30&nad=1&nch=0"

        /** Lets the main looper and the app's IO work run until [done] holds (or 10 s pass). */
        fun <T> awaitMain(done: () -> T?): T? {
            repeat(200) {
                shadowOf(Looper.getMainLooper()).idle()
                done()?.let { return it }
                Thread.sleep(50)
            }
            return null
        }
    }

    @Test
    fun `a search link fills the form, searches and opens the train list`() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(searchLink()))
        // LaunchActivity finishes in onCreate after routing the link, so Android runs no onStart.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, link).create().get()
        val rootIntent = shadowOf(launch).nextStartedActivity
        assertEquals("PLAN_AND_BUY", rootIntent.getStringExtra("RootActivity:intentLaunchPage"))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.POST_NOTIFICATIONS")
        val root = Robolectric.buildActivity(RootActivity::class.java, rootIntent).setup().get()
        val trainList = awaitMain { shadowOf(root).nextStartedActivity }
        assertNotNull("no screen opened after the search", trainList)
        assertEquals(MisaTraActivity::class.java.name, trainList!!.component!!.className)
        assertEquals("London Kings Cross", root.findViewById<TextView>(R.id.originStationText).text.toString())
        assertEquals("Edinburgh", root.findViewById<TextView>(R.id.destinationStationText).text.toString())
    }
}
