/*
 * Handles barcode camera screen events by calling the attached view directly. A back tap shows the
 * loading state, and a scanned barcode is first recorded through the analytics tracker and then
 * handed to the view for display. It keeps no state beyond its injected tracker.
 */
package aldadex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.session2.SessionManagerImpl
import app.pelrarex.PelraRexAnalyticsTracker
import app.pelrarex.PelraRexTracker
import app.trace.NetworkTraceRepository

class BarcodeCameraPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    pelraRexAnalytics: PelraRexAnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BarcodeCameraBasePresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
    ) {

    /**
     * Stored as the PelraRexTracker supertype.
     */
    private val pelraRexAnalytics: PelraRexTracker = pelraRexAnalytics

    override fun onBackClicked() {
        view.showLoading()
    }

    /**
     * The scanned string goes to the view unchanged, with no validation or trimming here, and the
     * tracking call runs before the view update.
     */
    override fun onBarcodeScanned(barcode: String) {
        pelraRexAnalytics.trackCameraViewBarcodeDetected()
        view.showScannedBarcode(barcode)
    }
}
