// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_help.
package kotlinx.android.synthetic.main.activity_help

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import co.uk.peldemex.view.MenuItem
import uk.co.icectoc.customer.R

/**
 * Each read here calls findViewById again, with no cache, whereas the plugin keeps a per-Activity
 * cache of found views. An id absent from the layout throws on the non-null cast, where the
 * plugin's property would yield null.
 */
val Activity.appFlavour: TextView
    get() = findViewById<View>(R.id.appFlavour) as TextView

val Activity.appVersion: TextView
    get() = findViewById<View>(R.id.appVersion) as TextView

val Activity.footer: LinearLayout
    get() = findViewById<View>(R.id.footer) as LinearLayout

val Activity.helpScreenChatbotTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenChatbotTab) as MenuItem

val Activity.helpScreenConditionsOfTravelTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenConditionsOfTravelTab) as MenuItem

val Activity.helpScreenContactBritishTransportPoliceTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenContactBritishTransportPoliceTab) as MenuItem

val Activity.helpScreenContactUsTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenContactUsTab) as MenuItem

val Activity.helpScreenCustomerServicesTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenCustomerServicesTab) as MenuItem

val Activity.helpScreenDelayRepayTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenDelayRepayTab) as MenuItem

val Activity.helpScreenFeedbackTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenFeedbackTab) as MenuItem

val Activity.helpScreenInboxTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenInboxTab) as MenuItem

val Activity.helpScreenPassengerCharterTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenPassengerCharterTab) as MenuItem

val Activity.helpScreenPrivacyPolicyTab: MenuItem
    get() = findViewById<View>(R.id.helpScreenPrivacyPolicyTab) as MenuItem

val Activity.helpToolbar: Toolbar
    get() = findViewById<View>(R.id.helpToolbar) as Toolbar

val Activity.notificationAndContactSettingsTab: MenuItem
    get() = findViewById<View>(R.id.notificationAndContactSettingsTab) as MenuItem
