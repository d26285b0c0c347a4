/*
 * Shows ticket type options and navigates to eTicket import, printed-ticket import, or back.
 */
package app.aldadex

import app.booking.ui.PelraRexOptionContent
import app.presenter.MvpView

interface TicketTypeView : MvpView {
  fun showTicketTypes(options: List<PelraRexOptionContent>)
  fun navigateToETicket()
  fun navigateToPhysicalTicket()
  fun navigateBack()
}
