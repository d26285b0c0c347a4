package co.uk.peldemex.screen.home

import android.content.Intent
import co.uk.peldemex.screen.launch.LaunchActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Ways in shared by the home and journeys job tests. */
internal object JobTestSupport {

    /** RootActivity started with the Intent LaunchActivity builds for a plain launch. */
    fun startRoot(): RootActivity {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, launcher).setup().get()
        val home = shadowOf(launch).nextStartedActivity
        return Robolectric.buildActivity(RootActivity::class.java, home).setup().get()
    }
}
