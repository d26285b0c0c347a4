package core.screen.deals

import app.callback.FinishListener
import torrarix.SearchFormView
import torrarix.FormField
import explore.deals.ExploreDealsJourneyDetailsViewData

interface ExploreDealsChooseJourneyView : SearchFormView.SearchFormViewActions, FinishListener {

    fun showSelection(
        list: List<Int>,
        index: Int?,
        isSimilarJourney: Boolean
    )

    fun showJourneyDetails(journey: ExploreDealsJourneyDetailsViewData)

    fun showSubtitle(subtitle: String)

    override fun showTitle(title: String)

    fun showProgress()

    fun hideProgress()

    /**
     * ViewDismissAction calls this when the journey-not-found alert is dismissed.
     */
    fun finish()

    /**
     * Untyped list. FetchSyteRoResultsJob passes syteRoHelper.journeys here.
     */
    fun showJourneys(journeys: ArrayList<*>)

    fun showFormField(field: FormField)
}
