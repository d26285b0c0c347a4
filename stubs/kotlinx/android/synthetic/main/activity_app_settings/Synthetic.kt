// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_app_settings.
package kotlinx.android.synthetic.main.activity_app_settings

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import uk.co.icectoc.customer.R

/**
 * Looks the view up again on every read, where the plugin cached it per activity.
 */
val Activity.appSettingsAnalyticsSection: LinearLayout
    get() = findViewById<View>(R.id.appSettingsAnalyticsSection) as LinearLayout

val Activity.appSettingsToolbar: Toolbar
    get() = findViewById<View>(R.id.appSettingsToolbar) as Toolbar

val Activity.facebookAnalyticsToggle: SwitchCompat
    get() = findViewById<View>(R.id.facebookAnalyticsToggle) as SwitchCompat

val Activity.notificationContactSettingsButton: View
    get() = findViewById<View>(R.id.notificationContactSettingsButton) as View

val Activity.travelPreferencesButton: View
    get() = findViewById<View>(R.id.travelPreferencesButton) as View
