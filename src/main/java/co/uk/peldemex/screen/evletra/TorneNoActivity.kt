/*
 * Shows a ticket's type, fare category, restrictions and terms, gets data from a
 * RestrictionsPresenter, and hands taps back to it. onCreate wires the toolbar, the outbound and
 * return tabs, the external link and the sectioned table, then attaches the presenter last so all
 * views exist before it calls back. The presenter then fills the screen through the view methods
 * and can switch tabs, replace table sections, show station groups or open a URL in a browser. It
 * is detached in onDestroy.
 */
package co.uk.peldemex.screen.evletra

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragment.base.BaseActivity
import evletra.callbacks.CancelButtonReference as CancelButtonReference2
import evletra.callbacks.RestrictionsPrimaryAction
import evletra.callbacks.RestrictionsSecondaryAction
import evletra.callbacks.ViewRestrictionDetailsReference
import core.model.TorneNoResponse
import app.booking.ui.ExpandableSection as Section
import app.journey4.TorneNoAdapter
import kotlinx.android.synthetic.main.activity_ticket_restrictions.*
import restrictions.RestrictionsPresenter
import restrictions.RestrictionsView
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings
import app.util.setAccessibilityRoleWithHint

class TorneNoActivity : BaseActivity(), RestrictionsView {

    lateinit var presenter: RestrictionsPresenter
    lateinit var torneNoTableAdapter: TorneNoAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_restrictions)

        setSupportActionBar(toolbar)
        toolbar.markHeadings()
        presenter = ComponentProvider.of(this).restrictionsPresenter()

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(CancelButtonReference2(presenter)))
        outboundReturnSelectionTabs.setOnLeftTabClickListener(RestrictionsPrimaryAction(this))
        outboundReturnSelectionTabs.setOnRightTabClickListener(RestrictionsSecondaryAction(this))

        NREPageLink.setOnClickListener(clickDebouncer.debounce(ViewRestrictionDetailsReference(presenter)))

        torneNoTable.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // No item animator and stable ids: rows are replaced all at once through
        // notifyDataSetChanged, not animated item by item.
        torneNoTable.itemAnimator = null
        torneNoTableAdapter = TorneNoAdapter().apply {
            this@apply.setHasStableIds(true)
        }

        torneNoTable.adapter = torneNoTableAdapter
        // Makes links inside the restrictions text respond to taps.
        restrictionsTextWithLink.movementMethod = LinkMovementMethod.getInstance()

        presenter.takeView2(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView2()
    }

    override fun showTicketDetails(response: TorneNoResponse) {
        ticketType.text = response.ticketType
        fareCategory.text = response.fareCategory
        routeRestrictions.setHtml(response.routeRestriction)
        shortTermsConditions.setHtml(response.shortTermsConditions)
        ticketDescription.setHtml(response.ticketTypeDescription)
        NREPageLink.setAccessibilityRoleWithHint(1, "Open in browser")

        // With no restriction code, its title and value and both links to the details page are
        // hidden, leaving nothing that leads there.
        response.restrictionCode?.let {
            restrictionCodeValue.text = it
        } ?: run {
            restrictionCodeTitle.visibility = View.GONE
            restrictionCodeValue.visibility = View.GONE
            externalLink.visibility = View.GONE
            NREPageLink.visibility = View.GONE
        }
    }

    override fun setRestrictionRows(rows: ArrayList<Section>) {
        // Replaces all sections at once, for example when the user switches between outbound and
        // return.
        torneNoTableAdapter.sections = rows
        torneNoTableAdapter.notifyDataSetChanged()
    }

    override fun selectOutboundTab() = outboundReturnSelectionTabs.selectLeftTab()

    override fun selectReturnTab() = outboundReturnSelectionTabs.selectRightTab()

    override fun hideOutboundReturnTabs() {
        outboundReturnSelectionTabs.visibility = View.GONE
    }

    override fun hideRestrictionsLink() {
        restrictionsTextWithLink.visibility = View.GONE
    }

    override fun showRestrictionsLink() {
        restrictionsTextWithLink.visibility = View.VISIBLE
    }

    override fun dismiss() = finish()

    override fun openInBrowser(url: String) {
        // Sends the URL as an ACTION_VIEW intent, so any app that handles it, usually a browser,
        // opens it.
        val webpage: Uri = Uri.parse(url)
        val intent = Intent(Intent.ACTION_VIEW, webpage)

        startActivity(intent)
    }

    override fun showOriginMemberStations(origin: String, response: TorneNoResponse) {
        val title = "Stations included within $origin for your ticket:"
        originMemberStations.text = title

        // The station list must be non-null when this is called; a null list throws here.
        val memberStations = buildStationListHtml(response.originStationMemberStations!!)
        originMemberStationsList.setHtml(memberStations)

        originGroupStationInfo.visibility = View.VISIBLE
    }

    override fun hideOriginGroupInfo() {
        originGroupStationInfo.visibility = View.GONE
    }

    override fun showDestinationMemberStations(destination: String, response: TorneNoResponse) {
        val title = "Stations included within $destination for your ticket:"
        destinationMemberStations.text = title

        val memberStations = buildStationListHtml(response.destinationStationMemberStations!!)
        destinationMemberStationsList.setHtml(memberStations)

        destinationGroupStationInfo.visibility = View.VISIBLE
    }

    override fun hideDestinationGroupInfo() {
        destinationGroupStationInfo.visibility = View.GONE
    }

    private companion object {
        /**
         * Builds an HTML bullet list: ["A", "B"] gives "<ul><li>A</li>\n<li>B</li>\n</ul>", and an
         * empty list gives "<ul></ul>". Station names are inserted as they are.
         */
        fun buildStationListHtml(stations: List<String>): String {
            var stationList = "<ul>"
            stations.forEach {
                stationList += "<li>$it</li>\n"
            }

            stationList += "</ul>"

            return stationList
        }
    }

}
