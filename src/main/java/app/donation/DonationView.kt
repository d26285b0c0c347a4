/*
 * Display contract that a donation presenter drives: progress, charity list, cashback, success and
 * error states.
 */
package app.donation

import app.presenter.MvpView
import core.model.Charity

interface DonationView : MvpView {
    fun showCashbackAmount(amount: Int)
    fun hideDonateProgress()
    fun hideCharitiesProgress()
    fun showDonateSuccess()
    fun showCharitiesError()
    fun showCharities(charities: List<Charity>)
    fun showCharitiesProgress()
    fun showDonateProgress()
}
