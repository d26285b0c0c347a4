package co.uk.peldemex.screen.pelraRex.search

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.model.codec.TextWithContentDescription
import app.presenter.AlertAction
import app.trains.list.TrainListView
import app.trains.list.renderTrainList
import app.util.ComponentProvider
import app.zenmenex.PelraRexJourneyOption
import app.zenmenex.PelraRexJourneySearchPresenterBase
import app.zenmenex.PelraRexJourneySearchView
import app.zenmenex.PelraRexMisaTraPresenter
import app.zenmenex.PelraRexMisaTraView
import app.zenmenex.TrainListState
import co.uk.peldemex.screen.pelraRex.PelraRexBaseActivity
import co.uk.peldemex.screen.pelraRex.PelraRexReviewActivity
import journey2.PelraRexReviewJourneyDetails

/**
 * Finds the journey of an imported ticket: the search presenter runs the fare search, then the
 * train list presenter fills the Compose train list with its results.
 */
class PelraRexJourneySearchActivity : PelraRexBaseActivity(), PelraRexJourneySearchView, PelraRexMisaTraView {

    lateinit var presenter: PelraRexJourneySearchPresenterBase
    lateinit var trainListPresenter: PelraRexMisaTraPresenter

    private val journeys = mutableStateListOf<PelraRexJourneyOption>()
    private var header by mutableStateOf("" to "")
    private var earlierTrainsState by mutableStateOf(TrainListState.DEFAULT)
    private var laterTrainsState by mutableStateOf(TrainListState.DEFAULT)

    private val trainList = object : TrainListView {
        override fun getTitle() = header.first
        override fun getSubtitle() = header.second
        override fun getJourneys() = journeys
        override fun getEarlierTrainsState() = earlierTrainsState
        override fun getLaterTrainsState() = laterTrainsState
        override fun onShowEarlierTrainsTapped() = trainListPresenter.onShowEarlierTrainsTapped()
        override fun onShowLaterTrainsTapped() = trainListPresenter.onShowLaterTrainsTapped()
        override fun onBackButtonTapped() = navigateBack()
        override fun onJourneySelected(journey: PelraRexJourneyOption) = trainListPresenter.onJourneySelected(journey.id)
        override fun onJourneyDetailTapped(journey: PelraRexJourneyOption) = presenter.onSubmitted()
        override fun onRetryTapped() = presenter.submitForm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentProvider.from(this)
        presenter = component.pelraRexJourneySearchPresenter()
        trainListPresenter = component.pelraRexMisaTraPresenter()
        setContent { renderTrainList(trainList) }
        presenter.takeView(this)
        // The ticket's journeys are searched for as the screen opens.
        presenter.submitForm()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
        trainListPresenter.dropView()
    }

    /** Set while a search or submission runs. */
    override fun setSubmitEnabled(isSubmitEnabled: Boolean) = setLoading3(isSubmitEnabled)

    override fun showSearchScreen() = journeys.clear()

    override fun navigateBack() = finish()

    /** Called once the fare search has stored its results: the train list shows them. */
    override fun showFormError() = trainListPresenter.takeView(this)

    /** The search's time label: the header's second line, under the ticket's name, until the train list sets its header. */
    override fun showError(error: TextWithContentDescription) {
        header = header.first to error.text
    }

    override fun showLoading() = setLoading3(true)

    override fun hideLoading() = hideLoading3()

    override fun showEmptyState() = journeys.clear()

    /** The imported ticket: its name heads the list until trains are found. */
    override fun showSearchResults(searchResponse: PelraRexReviewJourneyDetails, isOutboundJourneyMode: Boolean) {
        header = searchResponse.ticketName to header.second
    }

    override fun showJourneys(journeys: List<PelraRexJourneyOption>) {
        this.journeys.clear()
        this.journeys.addAll(journeys)
    }

    /** Later trains go after the shown ones. */
    override fun showOutboundJourneys(journeys: ArrayList<PelraRexJourneyOption>) {
        this.journeys.addAll(journeys)
    }

    /** Earlier trains go before the shown ones. */
    override fun showReturnJourneys(journeys: ArrayList<PelraRexJourneyOption>) {
        this.journeys.addAll(0, journeys)
    }

    override fun showSelectedOption(itemUi: TrainListState) {
        laterTrainsState = itemUi
    }

    override fun showOptionRemoved(itemUi: TrainListState) {
        earlierTrainsState = itemUi
    }

    override fun alertWithTwoButtons(message: String, okButton: AlertAction, cancelButton: AlertAction?) =
        showAlertDialog("", message, okButton, cancelButton)

    override fun setHeader(origin: String, destination: String) {
        header = origin to destination
    }

    override fun showJourneyChosen(isLast: Boolean) =
        if (isLast) startScreen(Intent(this, PelraRexReviewActivity::class.java), null) else presenter.submitNextTicket()
}
