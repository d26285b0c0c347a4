/*
 * Interface the ticket selection presenter drives to render the screen. It covers loading and
 * error states, ticket lists or tabs, class choice, upgrade banners, dining options and the
 * smart-save prompt. It adds these to the loyalty-credit methods inherited from LoyaltyCreditView.
 */
package ticket.selection

import app.booking.ui.DismissibleBannerContent
import app.booking3.LoyaltyCreditView
import core.model.sytero.TicketClass
import core.model.shared.EvreFenOption

interface TicketSelectionView : LoyaltyCreditView {
    fun showLoading()

    fun setContinueEnabled(b: Boolean)

    fun showTickets(data: ArrayList<TicketOption>)

    fun showNoTickets()

    fun showError()

    /**
     * tabMode selects one of the two TicketTabMode layouts for the given options.
     */
    fun showTabs(
        data: ArrayList<TicketOption>,
        canSelectMixedTickets: Boolean,
        tabMode: TicketTabMode
    )

    fun showTitle(title: String)

    fun selectTicketClass(it: TicketClass)

    fun showProgress3()

    fun showDialog()

    fun showTicketsAvailable()

    fun showUpgradeDetails(details: DismissibleBannerContent)

    fun showUnavailableMessage(message: String)

    fun dismiss()

    fun showDiningOptions(outbound: EvreFenOption, inbound: EvreFenOption?)

    fun showSmartSave()

    fun hideSmartSave()
}
