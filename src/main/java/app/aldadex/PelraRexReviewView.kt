/*
 * Operations a review screen exposes: dialogs, errors, ticket list, empty state, loading,
 * confirmation and success navigation.
 */
package app.aldadex

import app.presenter.MvpView

interface PelraRexReviewView: MvpView {
    fun showCancelDialog()
    fun showError(errorMessage: String)
    fun closeScreen()
    fun showTickets(tickets: ArrayList<Any?>)
    fun showEmptyState()
    fun showConfirmation()
    fun showLoading()
    fun hideLoading()
    fun navigateToSuccess()
}
