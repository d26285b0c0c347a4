package app.zenmenex

import app.presenter.AlertAction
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

    /** An alert with only a message, an OK button and an optional cancel button. */
    fun alertWithTwoButtons(message: String, okButton: AlertAction, cancelButton: AlertAction? = null)

    fun showLoading()
    fun hideLoading()

    /** A train was chosen for the ticket: after the last ticket the review follows, else the next ticket's search. */
    fun showJourneyChosen(isLast: Boolean)
}
