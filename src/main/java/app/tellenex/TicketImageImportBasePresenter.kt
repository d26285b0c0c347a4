/*
 * Abstract presenter for TicketImageImportView that forwards its five dependencies unchanged to
 * BasePresenter and sets a fixed log tag. Every image-handling step is left abstract. These cover
 * selecting one URI with an optional name, a validity check, a batch hand-off, result and error
 * callbacks, and progress, upload and slot callbacks that take integer slot indexes.
 */
package app.tellenex

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.pelrarex.ImportError
import app.trace.NetworkTraceRepository

abstract class TicketImageImportBasePresenter(

    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManager,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository

) : BasePresenter<TicketImageImportView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "TicketImageImport"

    abstract fun onImageSelected(imageUri: String, imageName: String?)
    abstract fun isImageValid(): Boolean
    abstract fun onImagesReady(imageUris: List<String>)
    abstract fun onImageResult(result: ImportError)
    abstract fun getImageCount(): Int
    abstract fun onImageProgress(slot: Int, progress: Int)
    abstract fun onImageUploaded(slot: Int, totalUploaded: Int)
    abstract fun onImageError(errorMessage: String?)
    abstract fun setPendingBarcodes(barcodes: List<String>)
    /**
     * Slot change and slot clear both receive the slot, an image value and the current image
     * count, so implementations get the total without calling getImageCount.
     */
    abstract fun onImageSlotChanged(slot: Int, image: Int, imageCount: Int)
    abstract fun onImageSlotCleared(slot: Int, image: Int, imageCount: Int)
}
