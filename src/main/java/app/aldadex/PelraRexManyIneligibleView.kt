/*
 * Screen operations the many-ineligible presenter calls, including showing mapped tickets.
 */
package app.aldadex

import app.presenter.MvpView

interface PelraRexManyIneligibleView : MvpView {
    fun openNextScreen()
    fun showError(errorMessage: String)
    fun closeScreen()
    fun showIneligibleTickets(tickets: ArrayList<Any?>)
}
