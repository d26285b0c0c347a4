/*
 * Lists the display calls for the printed ticket menu: the option list, loading, success and the
 * two follow-up option screens.
 */
package aldadex

import app.booking.ui.PelraRexOptionContent
import app.presenter.MvpView

interface PrintedTicketView : MvpView {

    fun showLoading()

    fun showTrainTicketOptions()

    fun showPrintedETicketOptions()

    fun showOptions(options: List<PelraRexOptionContent>)

    fun showSuccess()
}
