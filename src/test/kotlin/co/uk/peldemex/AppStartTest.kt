/*
 * Starts the app under Robolectric with native graphics, against a local backend server, and saves
 * a picture of its first screen. The companion starts the server once for the class, before any
 * activity is built, and puts its URL in the system property app.backend.url; it stops the server
 * after the last test. The test checks the intent that LaunchActivity starts for a launcher tap,
 * builds RootActivity from that same intent, and drains the main looper. It then draws the
 * window's decor view into a PNG.
 */
package co.uk.peldemex

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import backend.BackendServer
import co.uk.peldemex.screen.home.RootActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import java.io.File
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The program's start. LnerApplication runs its onCreate, LaunchActivity opens RootActivity
 * on its home tab, and what the screen shows is written to target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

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
    fun `the app starts on the home tab`() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        // Robolectric records a started activity instead of running it, so the test reads the
        // intent here and builds RootActivity itself.
        val home = shadowOf(launch).nextStartedActivity
        assertEquals(RootActivity::class.java.name, home.component!!.className)
        assertEquals("HOME", home.getStringExtra("RootActivity:intentLaunchPage"))

        val root = Robolectric.buildActivity(RootActivity::class.java, home).setup().get()
        // Runs the tasks posted during setup, so layout and queued UI work finish before the draw.
        shadowOf(Looper.getMainLooper()).idle()
        val view = root.window.decorView
        // createBitmap throws on a zero size, so an unlaid view of width 0 gives a 1x1 bitmap
        // instead.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        // PNG ignores the quality argument; use closes the stream even if compress throws.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
