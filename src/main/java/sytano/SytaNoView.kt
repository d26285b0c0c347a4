/*
 * Declares the screen callbacks a presenter drives: loading and content toggles, ticket lists, a
 * ticket dialog, error text and purchase state.
 */
package sytano

import app.presenter.MvpView
import app.tickets.ETicket
import app.tickets.TransactionEticketTokens as ETicketTokens

/**
 * Screen contract the e-ticket presenters drive.
 */
interface SytaNoView : MvpView {
    fun showTickets(tickets: ArrayList<ETicket>)
    fun showContent()
    /**
     * googleJwt may be null when no token is available for the dialog.
     */
    fun showTicketDialog(transactionNumber: String, googleJwt: String?)
    fun hideLoading()
    fun showLoading()
    /**
     * The message may be null.
     */
    fun showErrorMessage3(message: String?)
    fun showPurchaseState(state: ETicketTokens)
}
