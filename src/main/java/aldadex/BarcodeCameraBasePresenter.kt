/*
 * Declares the presenter contract for the barcode camera screen, binding BasePresenter to
 * BarcodeCameraView and passing its five collaborators straight through unchanged.
 */
package aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class BarcodeCameraBasePresenter internal constructor(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<BarcodeCameraView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {

    override val logTag = "Barcode camera view"

    abstract fun onBackClicked()

    /**
     * Receives the decoded barcode text, and the subclass decides what the view does with it.
     */
    abstract fun onBarcodeScanned(barcode: String)
}
