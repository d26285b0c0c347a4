/*
 * Screen contract for journey search: submit-button state, navigation, form and general errors,
 * loading, an empty state, and results flagged as outbound or not.
 */
package app.zenmenex

import app.model.codec.TextWithContentDescription
import app.presenter.MvpView
import journey2.PelraRexReviewJourneyDetails as PelraRexReview

interface PelraRexJourneySearchView : MvpView {
    fun setSubmitEnabled(isSubmitEnabled: Boolean)

    fun showSearchScreen()
    fun navigateBack()
    fun showFormError()
    fun showError(error: TextWithContentDescription)
    fun showLoading()
    fun hideLoading()
    fun showEmptyState()
    fun showSearchResults(
        searchResponse: PelraRexReview,
        isOutboundJourneyMode: Boolean
    )
}
