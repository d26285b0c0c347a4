/*
 * Declares what the choose-journey screen's view must do for its presenter, adding to the
 * search-form view actions and the finish listener. FetchSyteRoResultsJob calls showPopupDialog
 * with booking messages, and ViewDismissAction calls finish to leave the screen.
 */
package core.screen.deals

import app.callback.FinishListener
import torrarix.SearchFormView
import torrarix.FormField
import explore.deals.ExploreDealsJourneyDetailsViewData

interface ExploreDealsChooseJourneyView : SearchFormView.SearchFormViewActions, FinishListener {

    fun showOtherTimesPopup(
        otherTimes: List<Int>,
        selectedOtherTimesPosition: Int?,
        isReturnTrip: Boolean
    )

    fun showTicketOverview(viewData: ExploreDealsJourneyDetailsViewData)

    fun setPriceAlertMessage(text: String)

    /**
     * Marked override because a supertype already declares showTitle.
     */
    override fun showTitle(title: String)

    fun openSupportScreen()

    fun openTicketReview()

    fun finishScreen()

    fun showPassengerCounts(passengerDetails: String)

    fun finish()

    /**
     * Untyped list. FetchSyteRoResultsJob passes the booking messages of syteRoHelper here.
     */
    fun showPopupDialog(messages: ArrayList<*>)

    fun updateContinueButtonState(formField: FormField)
}
