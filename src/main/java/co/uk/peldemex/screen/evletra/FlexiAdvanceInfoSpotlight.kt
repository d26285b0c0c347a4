/*
 * Card that shows a flexible or advance ticket explanation and can expand to list available train
 * services. bindState sets the title and body, then picks one of three service displays: a rebuilt
 * list of service rows, an unavailable warning, or a collapsed block. It also sets the show/hide
 * button text to match. A public loading flag tells hideLoadingAnimation whether the progress view
 * is currently in place of the button, and each service-state branch clears it first.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.LinearLayoutCompat
import journeyinfo2.ExpansionState.EXPANDED
import journeyinfo2.ExpansionState.UNAVAILABLE
import journeyinfo2.ExtendedTalteNexToDisplay
import co.uk.peldemex.view.ClickableTextView
import co.uk.peldemex.view.CustomProgressView
import valterix.AvailableServiceView
import ticket.selection.FlexiAdvanceInfo
import uk.co.icectoc.customer.R

class FlexiAdvanceInfoSpotlight @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    LinearLayoutCompat(context, attrs) {

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Only true makes hideLoadingAnimation act; it is set back to false once the progress view is
     * hidden.
     */
    var loading = false

    init {
        LayoutInflater.from(context).inflate(R.layout.flexi_advance_info_spotlight, this, true)
    }

    fun bindState(state: FlexiAdvanceInfo) {
        findCachedView<TextView>(R.id.flexiAdvanceInfoSpotlightTitle).text = state.title
        findCachedView<TextView>(R.id.flexiAdvanceInfoSpotlightDescription).text = state.body

        // When services are not offered, the button and the list are both hidden and the service
        // state is not read.
        if (state.shouldShowAvailableServices) {
            findCachedView<ClickableTextView>(R.id.showTrainsButton).visibility = View.VISIBLE
            when (state.availableServicesState) {
                // EXPANDED with a null list collapses the block instead of showing an empty list.
                EXPANDED -> state.flexiAvailableServices?.let { setExpandedAvailableServicesBlock(it) }
                    ?: hideAvailableServices()
                // The warning is shown and the button gets the hide label, the same label as in
                // the expanded case.
                UNAVAILABLE -> {
                    hideLoadingAnimation()
                    findCachedView<LinearLayout>(R.id.includedServicesUnavailableWarningContainer).visibility =
                        View.VISIBLE
                    findCachedView<ClickableTextView>(R.id.showTrainsButton).setText(R.string.available_services_hide_trains_label)
                }
                else -> hideAvailableServices()
            }
        } else {
            findCachedView<ClickableTextView>(R.id.showTrainsButton).visibility = View.GONE
            findCachedView<LinearLayout>(R.id.availableServicesContainer).visibility = View.GONE
        }

        // The card becomes visible on every bind, whatever the service state.
        visibility = View.VISIBLE
    }

    fun setClickListener(onSingleClickListener: () -> Unit) {
        findCachedView<ClickableTextView>(R.id.showTrainsButton).setOnClickListener { onSingleClickListener() }
    }

    private fun setExpandedAvailableServicesBlock(availableServices: List<ExtendedTalteNexToDisplay>) {
        hideLoadingAnimation()
        // Old rows are removed first so that rebinding does not append duplicates. Rows are added
        // in list order, one AvailableServiceView each, and an empty list leaves a visible but
        // empty container.
        findCachedView<LinearLayout>(R.id.availableServicesTimesContainer).removeAllViews()
        availableServices.forEach {
            val availableServiceView = AvailableServiceView(context).apply {
                setAvailableService(it)
            }
            findCachedView<LinearLayout>(R.id.availableServicesTimesContainer).addView(availableServiceView)
        }
        findCachedView<ClickableTextView>(R.id.showTrainsButton).apply {
            setText(R.string.available_services_hide_trains_label)
        }
        findCachedView<LinearLayout>(R.id.availableServicesContainer).visibility = View.VISIBLE
    }

    /**
     * Returns the card to the collapsed state: list and warning hidden, and the button showing the
     * show label.
     */
    fun hideAvailableServices() {
        hideLoadingAnimation()
        findCachedView<LinearLayout>(R.id.availableServicesContainer).visibility = View.GONE
        findCachedView<LinearLayout>(R.id.includedServicesUnavailableWarningContainer).visibility = View.GONE
        findCachedView<ClickableTextView>(R.id.showTrainsButton).setText(R.string.available_services_show_trains_label)
    }

    fun hideLoadingAnimation() {
        // Returning early leaves the button's visibility untouched when no load is in progress.
        if (!loading) return

        findCachedView<CustomProgressView>(R.id.loadingAnimation).apply {
            visibility = View.GONE
        }
        findCachedView<ClickableTextView>(R.id.showTrainsButton).setVisibility(View.VISIBLE)

        loading = false
    }

    private fun <T : View> findCachedView(@IdRes id: Int): T =
        viewCache.getOrPut(id) { findViewById(id) } as T
}
