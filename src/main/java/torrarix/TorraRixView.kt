/*
 * Defines the screen operations the plan-and-buy presenter drives, on top of
 * SearchFormContract.BaseView. The fare-search and promotion handlers in this package call several
 * of them.
 */
package torrarix

import app.model.codec.TextWithContentDescription
import app.search2.TicketType2
import journey.shared.SharedJourneyDetailsViewData
import app.sytero.PopupMessageDisplayData
import torrarix.SearchFormContract.BaseView
import java.util.ArrayList

interface TorraRixView : BaseView {
    fun showFormItem(text: TextWithContentDescription)

    fun showSearchError()
    fun setFormItem(text: TextWithContentDescription)
    fun clearErrors()
    fun showProgress()
    fun hideProgress()
    fun showNoResults()
    fun showSearchOption(tripOption: SharedJourneyDetailsViewData)
    fun showMessage(message: String)
    fun showSearchParams(ticketType: TicketType2)
    fun showLabeledValue(label: String, value: String)
    fun setFieldEnabled(field: String, editable: Boolean)
    fun setFieldVisible(field: String, visible: Boolean)
    /**
     * Shown after a disrupted return search that has no booking messages and no confirmed outbound
     * leg.
     */
    fun showHeader()
    fun showFooter()
    fun showToast(message: String)
    fun showRetry()
    fun hideKeyboard()
    fun showEmptyState()
    /**
     * The booking messages of the fare search, shown in a popup.
     */
    fun showFareResults(fareResults: ArrayList<PopupMessageDisplayData>)
    /**
     * Called by the promotion handler when a valid promotion needs a PIN.
     */
    fun showError()
    fun showField(content: FormField)
    fun showPromo(promoCode: String)
    fun setButtonEnabled(isEnabled: Boolean)
    /**
     * Called when a promotion needs login and the user is signed out.
     */
    fun navigateToResults()
}
