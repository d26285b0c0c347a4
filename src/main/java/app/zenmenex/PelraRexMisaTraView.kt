package app.zenmenex

import app.presenter.MvpView

interface PelraRexMisaTraView : MvpView {

    fun showEmptyState()

    fun showJourneys(
        journeys: List<PelraRexJourneyOption>
    )

    /**
     * Outbound and return lists require ArrayList, while showJourneys accepts any List.
     */
    fun showOutboundJourneys(
        journeys: ArrayList<PelraRexJourneyOption>
    )

    fun showReturnJourneys(
        journeys: ArrayList<PelraRexJourneyOption>
    )

    fun showSelectedOption(itemUi: TrainListState)
    fun showOptionRemoved(itemUi: TrainListState)

    fun setHeader(origin: String, destination: String)

    fun showLoading()
    fun hideLoading()
}
