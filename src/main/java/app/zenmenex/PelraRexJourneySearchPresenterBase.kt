package app.zenmenex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class PelraRexJourneySearchPresenterBase(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PelraRexJourneySearchView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * Final, so every subclass logs under this screen name.
     */
    final override val logTag: String get() = screenName

    abstract fun onSubmitted()
    abstract fun onDepartAfterChanged()
    abstract fun onArriveBySelected()
    /** Submitting the form runs the search for the chosen departure time. */
    fun submitForm() = onDepartAfterSelected()
    /** The next ticket is searched from its own default time, as the first was on the first attach. */
    fun submitNextTicket() = onFirstAttach().also { submitForm() }
    abstract fun onDepartAfterSelected()
    abstract fun onDatePickerDismissed()
    /**
     * Initialised only after BasePresenter's constructor has run, so getLogTag returns null if
     * called during that constructor.
     */
    private val screenName = "Ticket import journey search"
}
