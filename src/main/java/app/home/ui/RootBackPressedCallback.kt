/*
 * Handles back presses for the root activity. It does nothing when the current fragment has
 * swiping enabled. Otherwise it pops the back stack and shows the tab below, exits from Home, or
 * returns to Home.
 */
package app.home.ui

import androidx.activity.OnBackPressedCallback
import co.uk.peldemex.screen.home.RootActivity

class RootBackPressedCallback(private val activity: RootActivity) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        val fragment = activity.fragmentPageHelper.findPage(activity.getCurrentPage())?.fragment
        if (fragment?.isSwipeEnabled == true) {
            return
        }
        val stackCount = activity.supportFragmentManager.backStackEntryCount
        if (stackCount > 0) {
            // With one entry left, the pop lands on Home. With more entries, the entry second from
            // the top names the tab, and that name must match a Tab or first throws.
            val fragmentTag = if (stackCount > 1) {
                activity.supportFragmentManager.getBackStackEntryAt(stackCount - 2).name
            } else {
                "HOME"
            }
            val tab = Tab.values().first { it.name == fragmentTag }
            activity.supportFragmentManager.popBackStack()
            activity.showPage(tab, force = false, delay = false)
        } else {
            if (activity.getCurrentPage() == Tab.HOME) {
                activity.finishAffinity()
            } else {
                activity.showPage(Tab.HOME, delay = true)
            }
        }
    }

}
