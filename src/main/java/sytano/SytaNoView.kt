package sytano

import app.presenter.MvpView
import app.tickets.TransactionEticketTokens as ETicketTokens

/**
 * Screen contract the e-ticket presenters drive. Ticket lists are untyped, so callers choose the
 * element type.
 */
interface SytaNoView : MvpView {
    fun showTickets(tickets: ArrayList<*>)
    fun showContent()
    fun showTicketDialog(title: String, message: String)
    fun hideLoading()
    fun showLoading()
    fun showErrorMessage3(message: String)
    fun showPurchaseState(state: ETicketTokens)
}
