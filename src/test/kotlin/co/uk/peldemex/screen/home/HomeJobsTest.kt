package co.uk.peldemex.screen.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.home.ui.Tab
import backend.BackendServer
import co.uk.peldemex.screen.launch.LaunchActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import uk.co.icectoc.customer.R

/** Jobs 6 and 10: the home tab with its bottom navigation, and the offers it shows. */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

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

    /** Lets the main looper and the app's IO work settle until [done] holds (at most ~10 s). */
    private fun waitFor(done: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** RootActivity started with the Intent LaunchActivity builds for a plain launch. */
    private fun startRoot(): RootActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        val home = shadowOf(launch).nextStartedActivity
        return Robolectric.buildActivity(RootActivity::class.java, home).setup().get()
    }

    @Test
    fun `job 6 - home tab is shown, bottom navigation switches tabs, notifications permission is asked`() {
        val root = startRoot()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Tab.HOME, root.getCurrentPage())
        val home = root.fragmentPageHelper.getFragment(Tab.HOME)
        assertTrue(home is HomeFragment && home.isVisible)
        assertTrue(root.findViewById<View>(R.id.homeOriginStationButton).isShown)
        assertEquals("Home", root.findViewById<BottomNavigationItem>(R.id.navigationHome).findViewById<TextView>(R.id.viewText).text.toString())
        assertTrue(root.findViewById<View>(R.id.navigationHome).findViewById<View>(R.id.tabItemSelectorLine).isSelected)
        assertEquals(
            listOf("android.permission.POST_NOTIFICATIONS"),
            shadowOf(root).lastRequestedPermission.requestedPermissions.toList()
        )

        root.findViewById<BottomNavigationItem>(R.id.navigationJourneys).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(Tab.JOURNEYS, root.getCurrentPage())
        assertTrue(root.fragmentPageHelper.getFragment(Tab.JOURNEYS).isVisible)
        assertFalse(home.isVisible)
        assertEquals("Your journeys", root.findViewById<Toolbar>(R.id.toolbar).title.toString())
        assertTrue(root.findViewById<View>(R.id.navigationJourneys).findViewById<View>(R.id.tabItemSelectorLine).isSelected)
        assertFalse(root.findViewById<View>(R.id.navigationHome).findViewById<View>(R.id.tabItemSelectorLine).isSelected)
    }

    @Test
    fun `job 10 - home offers come from the backend's HOME_SCREEN placement`() {
        val root = startRoot()
        val card1 = root.findViewById<View>(R.id.offerCard1)
        val card2 = root.findViewById<View>(R.id.offerCard2)
        waitFor { card2.findViewById<TextView>(R.id.promoCardTitle).text.isNotEmpty() }

        assertEquals("Treat yourself to First Class", card1.findViewById<TextView>(R.id.promoCardTitle).text.toString())
        assertEquals("Travel together for less", card2.findViewById<TextView>(R.id.promoCardTitle).text.toString())
        assertTrue(root.findViewById<View>(R.id.homeOffersFragmentContainer).isShown)
    }
}
