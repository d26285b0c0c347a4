/*
 * Operations an earn-and-spend screen exposes: a modal, two toggleable actions and a loading
 * state.
 */
package app.loyalty2

import app.presenter.MvpView
import core.model.EarnAndSpendModal

interface EarnAndSpendView : MvpView {
    fun showModal(modal: EarnAndSpendModal)
    fun setActionsEnabled(enablePrimary: Boolean, enableSecondary: Boolean)
    fun showLoading()
    fun hideLoading()
}
