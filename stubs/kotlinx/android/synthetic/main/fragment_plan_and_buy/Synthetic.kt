// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout fragment_plan_and_buy.
package kotlinx.android.synthetic.main.fragment_plan_and_buy

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.screen.evletra.TicketOverview
import co.uk.peldemex.screen.home.TicketTypeTabItem
import co.uk.peldemex.view.SearchOptionItem
import com.google.android.material.appbar.AppBarLayout
import uk.co.icectoc.customer.R

/**
 * Looks the view up on every read instead of caching it as the plugin does, and throws when the
 * fragment has no view (before onCreateView or after onDestroyView) or the id is missing, where
 * the plugin gives null.
 */
val Fragment.appBar: AppBarLayout
    get() = requireView().findViewById<View>(R.id.appBar) as AppBarLayout

val Fragment.choosePassengers: SearchOptionItem
    get() = requireView().findViewById<View>(R.id.choosePassengers) as SearchOptionItem

val Fragment.destinationStationText: TextView
    get() = requireView().findViewById<View>(R.id.destinationStationText) as TextView

val Fragment.editDetails: View
    get() = requireView().findViewById<View>(R.id.editDetails) as View

val Fragment.findTrainButton: CustomSubmitButton
    get() = requireView().findViewById<View>(R.id.findTrainButton) as CustomSubmitButton

val Fragment.garvoriaSeparator: View
    get() = requireView().findViewById<View>(R.id.garvoriaSeparator) as View

val Fragment.headerBarTopSpacer: View
    get() = requireView().findViewById<View>(R.id.headerBarTopSpacer) as View

val Fragment.helpButton: View
    get() = requireView().findViewById<View>(R.id.helpButton) as View

val Fragment.inboundDate: SearchOptionItem
    get() = requireView().findViewById<View>(R.id.inboundDate) as SearchOptionItem

val Fragment.inboundSeparator: View
    get() = requireView().findViewById<View>(R.id.inboundSeparator) as View

val Fragment.openReturnTicket: TicketTypeTabItem
    get() = requireView().findViewById<View>(R.id.openReturnTicket) as TicketTypeTabItem

val Fragment.originStationText: TextView
    get() = requireView().findViewById<View>(R.id.originStationText) as TextView

val Fragment.original_search_form_import: View
    get() = requireView().findViewById<View>(R.id.original_search_form_import) as View

val Fragment.outboundDate: SearchOptionItem
    get() = requireView().findViewById<View>(R.id.outboundDate) as SearchOptionItem

val Fragment.planJourneyFromButton: LinearLayout
    get() = requireView().findViewById<View>(R.id.planJourneyFromButton) as LinearLayout

val Fragment.planJourneyToButton: LinearLayout
    get() = requireView().findViewById<View>(R.id.planJourneyToButton) as LinearLayout

val Fragment.returnTicket: TicketTypeTabItem
    get() = requireView().findViewById<View>(R.id.returnTicket) as TicketTypeTabItem

val Fragment.seasonTicket: TicketTypeTabItem
    get() = requireView().findViewById<View>(R.id.seasonTicket) as TicketTypeTabItem

val Fragment.selectGarvoria: SearchOptionItem
    get() = requireView().findViewById<View>(R.id.selectGarvoria) as SearchOptionItem

val Fragment.selectedRailcards: RecyclerView
    get() = requireView().findViewById<View>(R.id.selectedRailcards) as RecyclerView

val Fragment.shared_journey_search_form_import: View
    get() = requireView().findViewById<View>(R.id.shared_journey_search_form_import) as View

val Fragment.singleTicket: TicketTypeTabItem
    get() = requireView().findViewById<View>(R.id.singleTicket) as TicketTypeTabItem

val Fragment.swapDepartureArrivalButton: View
    get() = requireView().findViewById<View>(R.id.swapDepartureArrivalButton) as View

val Fragment.ticketOverview: TicketOverview
    get() = requireView().findViewById<View>(R.id.ticketOverview) as TicketOverview

val Fragment.viaAvoidButton: TextView
    get() = requireView().findViewById<View>(R.id.viaAvoidButton) as TextView

val Fragment.viaAvoidCancelButton: View
    get() = requireView().findViewById<View>(R.id.viaAvoidCancelButton) as View
