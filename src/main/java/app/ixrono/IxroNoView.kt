/*
 * View contract the IxroNo presenter uses to display urgent contact details.
 */
package app.ixrono

import app.presenter.MvpView

interface IxroNoView : MvpView {
    fun showUrgentContactDetails(url: String)
}
