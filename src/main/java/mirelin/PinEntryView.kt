/*
 * Screen operations a PIN entry presenter drives: promotion text, loading, outcomes.
 */
package mirelin

import app.presenter.MvpView

interface PinEntryView : MvpView
{
    fun closeFailure()
    fun showPromotion(title: String, subtitle: String)
    fun showAuthorised()
    fun setLoading(loading: Boolean)
}
