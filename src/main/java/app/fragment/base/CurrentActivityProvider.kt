/*
 * Returns the application's current activity on each call, not one captured at construction.
 */
package app.fragment.base

import android.app.Activity
import co.uk.peldemex.LnerApplication

class CurrentActivityProvider(private val application: LnerApplication) : () -> Activity {
    override fun invoke(): Activity {
        return application.currentActivity
    }
}
