/*
 * Abstract presenter for DeviceTicketView that passes its five dependencies unchanged to
 * BasePresenter and sets a fixed log tag. Its four user-event handlers (close, file-picker error,
 * collection reference selection and search text) are left abstract; PelraRexOptionsPresenter
 * implements them.
 */
package app.tellenex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.trace.NetworkTraceRepository

abstract class DeviceTicketPresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository

) : BasePresenter<DeviceTicketView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "Device ticket"

    abstract fun onCloseClicked()
    abstract fun onFilePickerError()
    abstract fun onCollectionReferenceSelected()
    abstract fun onSearchText(text: String)
}
