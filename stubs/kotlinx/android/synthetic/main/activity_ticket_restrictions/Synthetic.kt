// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout activity_ticket_restrictions.
package kotlinx.android.synthetic.main.activity_ticket_restrictions

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.view.CustomSwitch
import co.uk.peldemex.view.HtmlTextView
import uk.co.icectoc.customer.R

/**
 * Every read runs a new findViewById with no per-Activity cache, as the plugin would keep. Any id
 * absent from the current layout throws on the non-null cast, where the plugin's property would
 * give null and fail only when the view is used.
 */
val Activity.destinationGroupStationInfo: View
    get() = findViewById<View>(R.id.destinationGroupStationInfo) as View

val Activity.destinationMemberStations: TextView
    get() = findViewById<View>(R.id.destinationMemberStations) as TextView

val Activity.destinationMemberStationsList: HtmlTextView
    get() = findViewById<View>(R.id.destinationMemberStationsList) as HtmlTextView

val Activity.externalLink: View
    get() = findViewById<View>(R.id.externalLink) as View

val Activity.NREPageLink: TextView
    get() = findViewById<View>(R.id.NREPageLink) as TextView

val Activity.fareCategory: TextView
    get() = findViewById<View>(R.id.fareCategory) as TextView

val Activity.originGroupStationInfo: View
    get() = findViewById<View>(R.id.originGroupStationInfo) as View

val Activity.originMemberStations: TextView
    get() = findViewById<View>(R.id.originMemberStations) as TextView

val Activity.originMemberStationsList: HtmlTextView
    get() = findViewById<View>(R.id.originMemberStationsList) as HtmlTextView

val Activity.outboundReturnSelectionTabs: CustomSwitch
    get() = findViewById<View>(R.id.outboundReturnSelectionTabs) as CustomSwitch

val Activity.restrictionCodeTitle: TextView
    get() = findViewById<View>(R.id.restrictionCodeTitle) as TextView

val Activity.restrictionCodeValue: TextView
    get() = findViewById<View>(R.id.restrictionCodeValue) as TextView

val Activity.restrictionsTextWithLink: TextView
    get() = findViewById<View>(R.id.restrictionsTextWithLink) as TextView

val Activity.routeRestrictions: HtmlTextView
    get() = findViewById<View>(R.id.routeRestrictions) as HtmlTextView

val Activity.shortTermsConditions: HtmlTextView
    get() = findViewById<View>(R.id.shortTermsConditions) as HtmlTextView

val Activity.ticketDescription: HtmlTextView
    get() = findViewById<View>(R.id.ticketDescription) as HtmlTextView

val Activity.ticketType: TextView
    get() = findViewById<View>(R.id.ticketType) as TextView

val Activity.toolbar: Toolbar
    get() = findViewById<View>(R.id.toolbar) as Toolbar

val Activity.torneNoTable: RecyclerView
    get() = findViewById<View>(R.id.torneNoTable) as RecyclerView
