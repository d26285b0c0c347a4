package app.searchform

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

/**
 * Base of the presenters that pick a search date and time. Each time the view is taken the
 * stored search type is loaded and the view refreshed.
 */
abstract class SearchFormDateTimePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<SearchFormDateTimeView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "SearchFormDateTimePresenter"

    override fun onViewTaken() {
        super.onViewTaken()
        loadInitialSearchType()
        refreshView()
    }

    /** Reads the search type (depart after or arrive by) to start from. */
    abstract fun loadInitialSearchType()

    /** Shows the current selection; subclasses add their own parts. */
    open fun refreshView() {}

    abstract fun onArriveBySelected()

    abstract fun onDepartAfterSelected()

    abstract fun onSearchClicked()

    abstract fun onDurationEntered(duration: String)

    abstract fun onBarcodeScanned(barcode: String)

    abstract fun onDatePickerDismissed()

    abstract fun onTimeDialogDismissed()
}
