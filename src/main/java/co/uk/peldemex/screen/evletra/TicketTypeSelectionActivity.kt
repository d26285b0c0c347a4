/*
 * Drives a ticket choice screen in which a presenter obtained in onCreate pushes options and state
 * into this activity through the view callbacks, and the activity sends toolbar, button and row
 * clicks back to the presenter. Ticket options are kept in ticketOptions and narrowed into
 * visibleOptions by the tab mode and the selected class tab. That result is what the tickets
 * property serves to the RecyclerView adapter, which is built with this activity for both of its
 * arguments. Whenever tabs arrive or the class tab changes, updateTabStyling recolours the tab
 * strip and then refreshes the visible list. The presenter is attached once the views exist, its
 * child jobs are cancelled in onStop, and it is detached in onDestroy.
 */
package co.uk.peldemex.screen.evletra

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.booking.ui.DismissibleBannerContent

import co.uk.peldemex.layout.DismissibleBannerList
import co.uk.peldemex.screen.evletra.breakdown.PriceBreakdownActivity
import co.uk.peldemex.screen.evletra.valteRix.ValteRixActivity
import co.uk.peldemex.screen.webview.EvreFenActivity

import com.google.android.material.tabs.TabLayout

import core.model.sytero.TicketClass
import core.model.shared.EvreFenOption

import journeyinfo2.ExpansionState

import evletra.callbacks.RequestAssistanceBackReference
import evletra.callbacks.ShowAllTicketsReference
import evletra.callbacks.TicketTypeSearchAction

import app.journey4.TicketActions
import app.journey4.TicketAdapter
import app.journey4.TicketDataSource

import ticket.selection.TicketOption
import ticket.selection.TicketSelectionPresenter
import ticket.selection.TicketSelectionView
import ticket.selection.TicketTabMode

import uk.co.icectoc.customer.R

import app.util.AppUtils
import app.util.ComponentProvider
import app.util.PriceFormatter
import androidx.core.content.ContextCompat as ResourceUtils
import util.markHeadings
import app.util.ViewUtils

class TicketTypeSelectionActivity : EvleTraBaseActivity(), TicketSelectionView, TicketActions,
        TicketDataSource, TabLayout.OnTabSelectedListener {

    /**
     * Backs hasFooterRow; showUnavailableMessage sets it false and showError sets it true.
     */
    private var ticketsAvailable = false
    /**
     * Holds the last separateTabs flag from showTabs and is exposed as showAdminFee.
     */
    private var separateTabs = false
    /**
     * Decides in refreshVisibleOptions whether the list is filtered by class tab; it starts as
     * SINGLE_SECTION, so the full list shows until showTabs says otherwise.
     */
    private var tabMode = TicketTabMode.SINGLE_SECTION
    lateinit var presenter: TicketSelectionPresenter

    /**
     * Getter for the base class's clickDebouncer; onCreate sets its interval to 100 ms before any
     * listener is wrapped with it.
     */
    private val clickThrottle get() = clickDebouncer
    private lateinit var ticketOptionAdapter: TicketAdapter
    /**
     * Holds the full list last pushed by showTabs or showTickets; visibleOptions is derived from
     * it.
     */
    private var ticketOptions: List<TicketOption> = emptyList()
    private var visibleOptions: List<TicketOption> = emptyList()
    /**
     * Set by setContinueEnabled and exposed as showEvreFen.
     */
    private var reviewMode: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_type_selection)
        clickThrottle.intervalMillis = 100L

        // The presenter must be assigned here, before the toolbar and button listeners below
        // capture it.
        presenter = (ComponentProvider.getComponent(this).ticketSelectionPresenter())

        // The extra is set when onFinished relaunches this screen, so that instance opens with the
        // expiry dialog.
        if (intent.getBooleanExtra("ShowReservationExpiredAlert", false)) {
            showReservationExpiryDialog()
        }

        setSupportActionBar(findViewById(R.id.toolbar))
        // Back navigation is routed through the throttle to the presenter via
        // RequestAssistanceBackReference.
        findViewById<Toolbar>(R.id.toolbar).apply {
            markHeadings()
            setNavigationOnClickListener(clickThrottle.listener(RequestAssistanceBackReference(presenter)))
        }

        findViewById<RecyclerView>(R.id.ticketOptionsTable).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The activity implements both TicketActions and TicketDataSource and is passed for both
        // adapter arguments.
        ticketOptionAdapter = TicketAdapter(this, this)
        findViewById<RecyclerView>(R.id.ticketOptionsTable).adapter = ticketOptionAdapter

        findViewById<LinearLayout>(R.id.showAllTicketsButton).setOnClickListener(clickThrottle.listener(ShowAllTicketsReference(presenter)))

        // Custom tab views, titles, colours and the selection listener are set only if tabs exist
        // at both indexes from getTabPosition; otherwise the tabs keep their default look and tab
        // changes are not reported to this activity.
        findViewById<TabLayout>(R.id.ticketClassTabLayout).run {
            getTabAt(getTabPosition(TicketClass.STANDARD))?.let {
                findViewById<TabLayout>(R.id.ticketClassTabLayout).getTabAt(getTabPosition(TicketClass.FIRST))?.let { firstClassTab ->
                    it.setCustomView(R.layout.item_ticket_type_selection_tab_item)
                    firstClassTab.setCustomView(R.layout.item_ticket_type_selection_tab_item)

                    it.customView?.findViewById<TextView>(R.id.titleTextView)?.text = resources.getString(R.string.ticket_selection_standard_class_tab_title)
                    firstClassTab.customView?.findViewById<TextView>(R.id.titleTextView)?.text = resources.getString(R.string.ticket_selection_first_class_tab_title)
                    // The standard tab gets the same white that onTabSelected gives a selected
                    // tab, while the first class tab gets oxblood.
                    setTabTextColor(it, getColor(R.color.white))
                    setTabTextColor(firstClassTab, getColor(R.color.oxblood))
                    findViewById<TabLayout>(R.id.ticketClassTabLayout).let { tabs ->
                        tabs.addOnTabSelectedListener(this@TicketTypeSelectionActivity)
                    }
                }
            }
        }

        // Attached last because the presenter may call back into showTabs or showTickets, which
        // touch ticketOptionAdapter and the tab views; reading that lateinit adapter before
        // assignment would throw.
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onStop() {
        super.onStop()
        // Stops presenter work when the screen leaves the foreground; the view stays attached
        // until onDestroy.
        presenter.cancelChildJobs()
    }

    override fun onFinished() {
        // CLEAR_TOP targets an existing instance of this activity in the task, and the extra tells
        // the receiving onCreate to show the expiry dialog.
        val intent = Intent(this, TicketTypeSelectionActivity::class.java)
        intent.putExtra("ShowReservationExpiredAlert", true)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    override fun showDialog() {
        startActivityForTicketResult(Intent(this, TicketReviewActivity::class.java))
    }

    override fun showDiningOptions(
            outboundOption: EvreFenOption,
            inboundOption: EvreFenOption?
    ) {
        val intent = Intent(this, EvreFenActivity::class.java)
        // Enum constant names are passed as strings; the inbound extra is left out entirely when
        // there is no inbound option, so the receiver sees it as absent.
        intent.putExtra("OUTBOUND_DINING_OPTION", outboundOption.name)
        if (inboundOption != null) {
            intent.putExtra("INBOUND_DINING_OPTION", inboundOption.name)
        }
        startActivity(intent)
    }

    override fun showTicketsAvailable() {
        findViewById<LinearLayout>(R.id.showAllTicketsButton).visibility = View.VISIBLE
    }

    override fun showLoading() {
        // Only hides the unavailable panel; the list itself is not changed here.
        findViewById<View>(R.id.ticketsUnavailableView).visibility = View.GONE
    }

    override fun dismiss() {
        AppUtils.startTorneNo(this)
    }

    override fun showTabs(list: ArrayList<TicketOption>, separateTabs: Boolean, tabMode: TicketTabMode) {
        ticketOptions = list
        this.separateTabs = separateTabs

        this.tabMode = tabMode
        // The when covers both tab modes as an expression, so adding a mode will fail to compile
        // until it is mapped here and in refreshVisibleOptions.
        val shouldShowClassTabs = when (tabMode) {
            TicketTabMode.SINGLE_SECTION -> false
            TicketTabMode.SEPARATE_STANDARD_AND_FIRST_TABS -> true
        }

        findViewById<View>(R.id.ticketClassTabLayout).visibility =
                if (shouldShowClassTabs) View.VISIBLE
                else View.GONE

        if (shouldShowClassTabs) {
            // The caption shows the cheapest first class price: options at 4550 and 3999 pennies
            // give 3999, which is then formatted by formatRoundedUp. With no first class options,
            // minByOrNull yields null and the unavailable label is shown instead.
            val priceInPennies = getFirstClassOptions().minByOrNull {
                it.priceInPennies
            }?.priceInPennies

            getFirstClassCaptionView()
                    ?.text =
                    if (priceInPennies != null) {
                        getString(
                                R.string.ticket_selection_first_class_tab_caption,
                                PriceFormatter.formatRoundedUp(priceInPennies))
                    } else {
                        getString(R.string.tickets_unavailable_tab_label)
                    }
        }
        // Runs in both modes; in SINGLE_SECTION it still restyles the hidden strip and refreshes
        // the list, which then holds every option.
        updateTabStyling()
    }

    override fun showTickets(ArrayList: ArrayList<TicketOption>) {
        // Replaces the full list and rebuilds visibleOptions with the current tab filter.
        ticketOptions = ArrayList
        refreshVisibleOptions()
    }

    override val hasFooterRow: Boolean get() = ticketsAvailable

    override fun showLoyaltyCredit() {
        finish()
    }

    override val showEvreFen: Boolean get() = reviewMode

    override val showAdminFee: Boolean get() = separateTabs

    override fun showSmartSave() {
        val intent = Intent(this, PriceBreakdownActivity::class.java)
        startActivity(intent)
    }

    override fun hideSmartSave() {
        startActivityForTicketResult(Intent(this, ValteRixActivity::class.java))
    }

    override fun showTitle(headerTitle: String) {
        findViewById<Toolbar>(R.id.toolbar).title = headerTitle
    }

    override fun setContinueEnabled(enabled: Boolean) {
        // Only stores the flag; nothing is rebound here, so a new showEvreFen value is seen only
        // after the next adapter refresh.
        this.reviewMode = enabled
    }

    override fun showNoTickets() {
        findViewById<LinearLayout>(R.id.showAllTicketsButton).visibility = View.GONE
    }

    override fun showUnavailableMessage(message: String) {
        // Sets the message text and shows the panel; setting ticketsAvailable to false turns
        // hasFooterRow off.
        findViewById<View>(R.id.ticketsUnavailableView).findViewById<TextView>(
                R.id.ticketsUnavailableTextLabel
        ).text = message
        ticketsAvailable = false
        findViewById<View>(R.id.ticketsUnavailableView).visibility = View.VISIBLE
    }

    override fun showUpgradeDetails(banner: DismissibleBannerContent) {
        // The screen's clickThrottle is handed over, so banner clicks share the same debouncer as
        // the rest of the screen.
        findViewById<DismissibleBannerList>(R.id.bannerContainer).showBanners(
                banner, clickThrottle
        )
    }

    override fun showError() {
        // Turns hasFooterRow on and rebinds every row so the adapter sees the change.
        ticketsAvailable = true
        ticketOptionAdapter.notifyDataSetChanged()
    }

    /**
     * Returns null when the first class tab or its custom view is missing, for example if onCreate
     * skipped the custom views because a tab was absent.
     */
    fun getFirstClassCaptionView(): TextView? {
        val ticketClassTabLayout = findViewById<TabLayout>(R.id.ticketClassTabLayout)
        return ticketClassTabLayout.getTabAt(
                getTabPosition(TicketClass.FIRST)
        )?.customView?.findViewById<TextView>(R.id.captionTextView)
    }

    /**
     * Builds a new list on each call, keeping the order of ticketOptions.
     */
    fun getFirstClassOptions(): ArrayList<TicketOption> {
        val array = arrayListOf<TicketOption>()
        ticketOptions.forEach {
            if (it.ticketClass == TicketClass.FIRST) array.add(it)
        }
        return array
    }

    override fun onTicketTitleClick(outboundId: String) {
        // Title clicks go through clickThrottle.perform with a TicketTypeSearchAction built from
        // this activity and the outbound id; the other row callbacks below wrap a presenter call
        // in a lambda the same way.
        clickThrottle.perform(TicketTypeSearchAction(this, outboundId))
    }

    override fun onFlexiAdvanceInfoClick(
            outboundId: String,
            expansionState: ExpansionState?
    ) {
        clickThrottle.perform {
            presenter.onTicketSelected(outboundId, expansionState)
        }
    }

    override fun onMixAndMatchClick() {
        clickThrottle.perform {
            presenter.refreshSelection()
        }
    }

    override fun onInboundDetailsClick(outboundId: String, selectionId: String?) {
        clickThrottle.perform {
            presenter.onOptionSelected(outboundId, selectionId)
        }
    }

    override fun onOutboundDetailsClick(
            outboundId: String,
            selectionId: String?
    ) {
        clickThrottle.perform {
            presenter.onUpgradeSelected(outboundId, selectionId)
        }
    }

    override fun onRemoveTicketClick(
            outboundId: String,
            selectionId: String?
    ) {
        clickThrottle.perform {
            presenter.onTicketInfoClicked(outboundId, selectionId)
        }
    }

    /**
     * The class is read back from the TabLayout's selected position through the presenter, and the
     * presenter is told only when that mapping gives a class.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        if (tab != null) {
            setTabTextColor(tab, getColor(R.color.white))
        }
        getSelectedTicketClass()?.let { ticketClass ->
            presenter.onTicketClassChanged(ticketClass)
        }

        updateTabStyling()
    }

    override fun selectTicketClass(ticketClass: TicketClass) {
        // The tab index is the value countTicketsRemaining returns for the class; when the
        // selection changes, selectTab fires the tab listener callbacks.
        val selectedTabPosition = presenter.countTicketsRemaining(ticketClass)
        findViewById<TabLayout>(R.id.ticketClassTabLayout).let {
            it.selectTab(it.getTabAt(selectedTabPosition), true)
        }
    }

    /**
     * onCreate and getFirstClassCaptionView find tabs by these indexes, so they must match the tab
     * order in the layout.
     */
    fun getTabPosition(ticketClass: TicketClass): Int {
        return when (ticketClass) {
            TicketClass.STANDARD -> 0
            TicketClass.FIRST -> 1
        }
    }

    fun updateTabStyling() {
        // A null class, for example when no tab is selected, falls to the first class drawable and
        // the oxblood indicator, because both checks only test for STANDARD.
        val ticketClassSelected = getSelectedTicketClass()

        val background = ResourceUtils.getDrawable(
                this, if (ticketClassSelected == TicketClass.STANDARD) {
            R.drawable.shape_ticket_selection_ticket_class_tab_background_standard_class_selected
        } else {
            R.drawable.shape_ticket_selection_ticket_class_tab_background_first_class_selected
        }
        )
        findViewById<View>(R.id.ticketClassTabLayout).background = background
        findViewById<TabLayout>(R.id.ticketClassTabLayout).setSelectedTabIndicatorColor(
                if (ticketClassSelected == TicketClass.STANDARD) getColor(R.color.colorPrimary)
                else getColor(R.color.oxblood)
        )

        // Called last so that each restyle also filters the list again for the selected class.
        refreshVisibleOptions()
    }

    fun refreshVisibleOptions() {
        // In SEPARATE_STANDARD_AND_FIRST_TABS with two standard options and one first class
        // option, the standard tab shows two rows, the first class tab shows one, and an unmapped
        // tab position shows none.
        visibleOptions = when (tabMode) {
            TicketTabMode.SINGLE_SECTION -> ticketOptions
            TicketTabMode.SEPARATE_STANDARD_AND_FIRST_TABS -> {
                when (getSelectedTicketClass()) {
                    TicketClass.STANDARD -> ticketOptions.filter {
                        it.ticketClass == TicketClass.STANDARD
                    }
                    TicketClass.FIRST -> getFirstClassOptions()
                    null -> emptyList()
                }
            }
        }

        // Rebinds the whole list; the result is served through the tickets property.
        ticketOptionAdapter.notifyDataSetChanged()
    }

    fun getSelectedTicketClass(): TicketClass? {
        val selectedTabPosition = findViewById<TabLayout>(R.id.ticketClassTabLayout).selectedTabPosition
        // The presenter maps tab index to class, independently of getTabPosition; when no tab is
        // selected, TabLayout reports -1 and that value is passed through too.
        return presenter.classForPosition(selectedTabPosition)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        // The unselected tab gets colorPrimary unless the selected class reads as STANDARD, in
        // which case it gets oxblood; null counts as not STANDARD.
        val isFirstClassAvailable = getSelectedTicketClass() != TicketClass.STANDARD
        setTabTextColor(
                tab,
                if (isFirstClassAvailable) getColor(R.color.colorPrimary)
                else getColor(R.color.oxblood)
        )
    }

    override val tickets: List<TicketOption>
        get() = visibleOptions

    /**
     * Reselecting a tab needs no restyle or refresh.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }

    companion object {
        /**
         * Colours the title and caption of a tab's custom view; a tab without a custom view or
         * without either text view is left unchanged.
         */
        fun setTabTextColor(tab: TabLayout.Tab, color: Int) {
            tab.customView?.findViewById<TextView>(R.id.titleTextView)?.setTextColor(
                    color
            )
            tab.customView?.findViewById<TextView>(R.id.captionTextView)?.setTextColor(
                    color
            )
        }
    }
}
