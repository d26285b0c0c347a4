/*
 * Checks the station explorer screen against a local backend. A known station code loads its
 * facility groups into tableAdapter and shows the station's name. An unknown code shows an error
 * dialog and loads nothing. Both tests build the activity from
 * NavigationHelpers.stationExplorerIntent and poll with idleUntil until the loaded state appears.
 */
package co.uk.peldemex.screen.stationExplorer

import android.os.Looper
import android.widget.TextView
import app.ui.helpers.NavigationHelpers
import backend.BackendServer
import co.uk.peldemex.idleUntil
import co.uk.peldemex.screenshot
import galvavik.TreeNode
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import uk.co.icectoc.customer.R

/** Explore a station's facilities. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StationExplorerJobsTest {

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
    fun `station explorer shows the station's facility groups from the backend`() {
        // YRK is the station opened, and the list passed with it also holds KGX.
        val intent = NavigationHelpers.stationExplorerIntent(RuntimeEnvironment.getApplication(), "YRK", listOf("KGX", "YRK"))
        val activity = Robolectric.buildActivity(StationExplorerActivity::class.java, intent).setup().get()
        idleUntil { activity.tableAdapter.stations.isNotEmpty() }

        assertEquals("York", activity.findViewById<TextView>(R.id.selectedStation).text.toString())
        // Each entry in stations is cast to TreeNode. The four group names must all be among the
        // headers, and other groups are allowed.
        val groups = activity.tableAdapter.stations.map { (it as TreeNode).header }
        assertTrue(groups.toString(), groups.containsAll(listOf("Fares", "Station Facilities", "Interchange", "Accessibility")))
        val facilities = activity.tableAdapter.stations.map { it as TreeNode }.first { it.header == "Station Facilities" }
            .children.map { it.header }
        assertTrue(facilities.toString(), facilities.contains("First Class Lounge"))

        // The groups are drawn as rows, and tapping one opens it.
        val table = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.stationExplorerFacilityTable)
        // Waits until every group has a drawn row, so the child at a group's index in the adapter
        // list is that group's row.
        idleUntil { table.childCount == groups.size }
        activity.screenshot("station-explorer")
        table.getChildAt(groups.indexOf("Station Facilities")).performClick()
        // After the tap, the group's children appear in the adapter's top-level stations list,
        // which is where the lounge entry is looked for.
        idleUntil { activity.tableAdapter.stations.any { (it as TreeNode).header == "First Class Lounge" } }
        assertTrue(activity.tableAdapter.stations.any { (it as TreeNode).header == "First Class Lounge" })
    }

    @Test
    fun `a station code that matches no station shows the error dialog and loads nothing`() {
        // QQQ is a code the backend does not know.
        val intent = NavigationHelpers.stationExplorerIntent(RuntimeEnvironment.getApplication(), "QQQ", listOf("KGX", "YRK"))
        val activity = Robolectric.buildActivity(StationExplorerActivity::class.java, intent).setup().get()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }

        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        // Once the dialog shows, the station name and the adapter's list are both still empty.
        assertEquals("", activity.findViewById<TextView>(R.id.selectedStation).text.toString())
        assertTrue(activity.tableAdapter.stations.isEmpty())
    }
}
