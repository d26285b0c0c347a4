/*
 * Screen operations CompetitionPresenter drives: loading state, competition, message and
 * dismissal.
 */
package app.loyalty2

import app.presenter.MvpView

interface LoyaltyCompetitionView : MvpView {
    fun dismiss()
    fun showLoading()
    fun hideLoading()
    fun showCompetition(competitionPageDetails: CompetitionPageDetails)
    fun showMessage(message: String)
}
