/*
 * Lists the calls RestrictionsPresenter makes on the restrictions screen: drawing one response,
 * switching or hiding the direction tabs, showing or hiding the details link, showing station
 * group members, opening a URL and closing.
 */
package restrictions

import app.booking.ui.ExpandableSection
import app.presenter.MvpView
import core.model.TorneNoResponse

/** The ticket restrictions screen (TorneNoActivity). */
interface RestrictionsView : MvpView {
    fun showTicketDetails(response: TorneNoResponse)
    fun setRestrictionRows(rows: ArrayList<ExpandableSection>)
    fun selectOutboundTab()
    fun selectReturnTab()
    fun hideOutboundReturnTabs()
    fun hideRestrictionsLink()
    fun showRestrictionsLink()
    fun dismiss()
    fun openInBrowser(url: String)
    fun showOriginMemberStations(origin: String, response: TorneNoResponse)
    fun hideOriginGroupInfo()
    fun showDestinationMemberStations(destination: String, response: TorneNoResponse)
    fun hideDestinationGroupInfo()
}
