/*
 * Screen calls for delay repay preferences: form, loading toggles, success text, fallback charity
 * details, or full display data.
 */
package rensaro

import app.presenter.MvpView

interface AdrSetPreferenceView : MvpView {
    fun showPreferenceForm()
    fun showLoading()
    fun hideLoading()
    fun showSuccessMessage(message: String)
    fun showCharityDetails(
        text: String,
        findOutMoreUrl: String
    )

    fun showAdrDisplayData(displayData: AdrDisplayData)
}
