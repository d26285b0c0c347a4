/*
 * Declares the abstract presenter contract for the passenger selection screen: it binds
 * BasePresenter to PassengerSelectionView, passes its dependencies through unchanged, reports a
 * constant title as log tag and leaves the adult and child add and remove, confirm and group-info
 * handlers to subclasses.
 */
package passengers

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class PassengerSelectionBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<PassengerSelectionView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String get() = title

    abstract fun onRemoveAdultTapped()

    abstract fun onAddAdultTapped()

    abstract fun onRemoveChildTapped()

    abstract fun onAddChildTapped()

    abstract fun onConfirmTapped()

    abstract fun onGroupInfoTapped()

    private val title = "Select passengers"
}
