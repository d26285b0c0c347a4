package app.fragment.base

import android.content.Intent
import android.os.Looper
import backend.BackendServer
import co.uk.peldemex.awaitCrashlyticsLog
import co.uk.peldemex.crashlyticsLogCount
import co.uk.peldemex.crashlyticsLogHas
import co.uk.peldemex.screen.home.RootActivity
import co.uk.peldemex.screen.launch.LaunchActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 5: every screen's resume sends a screen view through AnalyticsEvents to the app's analytics. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {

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

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `opening and returning to the home screen each send a screen view`() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val home = shadowOf(Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()).nextStartedActivity

        awaitCrashlyticsLog(app)
        val before = crashlyticsLogCount(app, "screen_view")
        val root = Robolectric.buildActivity(RootActivity::class.java, home).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(crashlyticsLogHas(app, "screen_view", before + 1))

        awaitCrashlyticsLog(app)
        val opened = crashlyticsLogCount(app, "screen_view")
        root.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(crashlyticsLogHas(app, "screen_view", opened + 1))
    }
}
