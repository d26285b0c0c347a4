/*
 * Checks session, loyalty opt-in and a feature flag, then sends barcodes read from images to a
 * repository and routes the reply. onViewTaken runs three checks in a fixed order, each closing
 * the view through an alert when it fails. When all pass, it either processes barcodes stored
 * earlier through setPendingBarcodes or opens the image picker. onImagesReady decides by barcode
 * count whether to submit. submitBarcodes picks one of two repository calls by the loyalty-bypass
 * flag, then writes errors or tickets into the shared import state object and drives the view. The
 * image callbacks only forward their arguments to the analytics tracker.
 */
package app.tellenex

import app.analytics2.AnalyticsTracker
import app.booking.ui.Result
import app.synorio.SynorioUserSession
import app.synorio.SynorioUserSession.OptInStatus
import app.callbacks2.DelayCategory
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.AlertAction
import app.session2.SessionManagerImpl
import app.pelrarex.ImportError
import app.pelrarex.ImportErrorMapper
import app.pelrarex.ProcessErrorType
import app.pelrarex.PelraRexState2
import app.pelrarex.PelraRexTracker
import app.aldadex.PelraRexEligibilityChecker
import app.trace.NetworkTraceRepository
import app.analytics2.AnalyticsEvent
import core.repository.pelraRexViaBarcode.PelraRexViaBarcodeRepository
import kotlinx.coroutines.launch
import network.pelrarex.NetworkPelraRexViaBarcodeRepository

class TicketImageImportPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    configManager: ConfigManager,
    sessionProvider: SynorioUserSession,
    pelraRexViaBarcodeRepository: NetworkPelraRexViaBarcodeRepository,
    pelraRexProvider: PelraRexState2,
    pelraRexAnalytics: PelraRexTracker,
    pelraRexMissingJourneySignatureHelper: PelraRexEligibilityChecker,
    traceRepository: NetworkTraceRepository
) : TicketImageImportBasePresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    internal val config = configManager
    private val sessionProvider = sessionProvider
    private val pelraRexRepository  = pelraRexViaBarcodeRepository
    private val importProvider = pelraRexProvider
    private val importAnalytics = pelraRexAnalytics
    private val missingJourneySignatureHelper = pelraRexMissingJourneySignatureHelper
    /**
     * Holds barcodes handed over before the view attaches; onViewTaken reads the list but leaves
     * it in place.
     */
    private var pendingBarcodes: List<String> = emptyList()

    /**
     * The order of the checks sets which message wins: a user who is signed out and also not opted
     * in sees only the not-logged-in alert. Each alert is non-cancelable and its OK button closes
     * the view.
     */
    override fun onViewTaken() {
        super.onViewTaken()
        val isSsoSession = sessionProvider.isSsoSession()
        if (!isSsoSession) {
            importAnalytics.trackProcessError(ProcessErrorType.NOT_LOGGED_IN)
            view.showAlertDialog(
                config.getDialogTitle(),
                config.getNotLoggedInMessage(),
                AlertAction("OK") { view.close() },
                null,
                false
            )
            return
        }
        val userInfo = sessionProvider.getUserInfo()
        // A null userInfo counts as not opted in, so only the bypass flag can then enable the
        // flow. For example, null user with bypass true gives enablePelraRex true, and null user
        // with bypass false shows the loyalty alert.
        val optedIn = userInfo?.loyaltyStatus == OptInStatus.OPTED_IN
        val enablePelraRex = optedIn || config.isLoyaltyBypassEnabled
        if (!enablePelraRex) {
            importAnalytics.trackProcessError(ProcessErrorType.NOT_OPTED_INTO_LOYALTY)
            view.showAlertDialog(
                config.getDialogTitle(),
                config.getNotOptedIntoLoyaltyMessage(),
                AlertAction("OK") { view.close() },
                null,
                false
            )
            return
        }
        val pelraRexActive = config.isPelraRexActive()
        if (!pelraRexActive) {
            importAnalytics.trackProcessError(ProcessErrorType.TICKET_IMPORT_NOT_ACTIVE)
            view.showAlertDialog(
                config.getDialogTitle(),
                config.getPelraRexNotActiveMessage(),
                AlertAction("OK") { view.close() },
                null,
                false
            )
            return
        }
        // Reached only after all three checks pass.
        view.showGenericError()
        // Stored barcodes skip the picker and go straight through the same count rules as freshly
        // read images.
        if (pendingBarcodes.isNotEmpty()) {
            onImagesReady(pendingBarcodes)
        } else {
            view.showImagePicker()
        }
    }

    override fun isImageValid(): Boolean = config.isImageValidationEnabled

    override fun getImageCount(): Int = config.getMaxImageCount()

    override fun setPendingBarcodes(barcodes: List<String>) {
        pendingBarcodes = barcodes
    }

    override fun onImageSelected(mimeType: String, fileName: String?) {
        importAnalytics.trackImageShared(mimeType, fileName)
    }

    /**
     * Each image callback only forwards its arguments to a tracker method and changes no presenter
     * state.
     */
    override fun onImageProgress(count: Int, totalSize: Int) {
        importAnalytics.trackInitialImageScanFailed(count, totalSize)
    }

    override fun onImageUploaded(count: Int, totalSize: Int) {
        importAnalytics.trackInitialImageScanSuccess(count, totalSize)
    }

    override fun onImageError(reason: String?) {
        importAnalytics.trackPdfShared(reason)
    }

    override fun onImageSlotChanged(slotIndex: Int, height: Int, width: Int) {
        importAnalytics.trackScaledUpImageScanFailed(slotIndex, height, width)
    }

    override fun onImageSlotCleared(slotIndex: Int, height: Int, width: Int) {
        importAnalytics.trackScaledUpImageScanSuccess(slotIndex, height, width)
    }

    /**
     * Routing by count: 0 records NO_BARCODE_DETECTED; 1 is submitted; 3 are submitted together
     * only when image validation is enabled, otherwise MULTIPLE_BARCODES_IN_IMAGE is recorded and
     * nothing is sent.
     */
    override fun onImagesReady(barcodeBinaries: List<String>) {
        when (barcodeBinaries.size) {
            0 -> onImageResult(ImportError.NO_BARCODE_DETECTED)
            1 -> launch { submitBarcodes(barcodeBinaries) }
            else -> {
                if (config.isImageValidationEnabled) {
                    launch { submitBarcodes(barcodeBinaries) }
                } else {
                    onImageResult(ImportError.MULTIPLE_BARCODES_IN_IMAGE)
                }
            }
        }
    }

    /**
     * Stores the error on the shared import state and then calls setLoading(false), the same pair
     * of steps the submit path uses for its own errors.
     */
    override fun onImageResult(importError: ImportError) {
        importProvider.setError(importError)
        view.setLoading(false)
    }

    private suspend fun submitBarcodes(
        barcodeBinaries: List<String>
    ) {
        // The flag is inverted here: with loyalty bypass disabled the request goes to
        // submitBarcodeForm, and with bypass enabled it goes to postBarcodeForm.
        val useNewFlow = !config
            .isLoyaltyBypassEnabled
        val request = PelraRexViaBarcodeRepository.PostBarcodeFormRequest(
            barcodes = barcodeBinaries
        )
        val result = if (useNewFlow) {
            pelraRexRepository.submitBarcodeForm(request)
        } else {
            pelraRexRepository.postBarcodeForm(request)
        }
        // Runs before the result is inspected, so it happens on success and failure alike.
        view.hideLoading3()
        when (result) {
            is Result.Success -> {
                val tickets = result.data.tickets
                val failures = result.data.failures
                // Any failure entry outranks the tickets. For example, 2 tickets with 1 failure
                // record BARCODE_FAILURES_FROM_CBE and store no tickets.
                if (failures.isNotEmpty()) {
                    importProvider.setError(ImportError.BARCODE_FAILURES_FROM_CBE)
                    view.setLoading(false)
                } else {
                    // Comparing with false leaves out tickets whose eligibility is null, so those
                    // are treated like eligible ones.
                    val notEligible = tickets.filter {
                        it.isEligibleForCashback == false
                    }
                    // Only a lone ineligible ticket becomes an error mapped from its reason. With
                    // 3 tickets of which 1 is ineligible, all 3 are stored and the flow goes on.
                    if (notEligible.isNotEmpty() && tickets.size == 1) {
                        val reason = notEligible.first().notEligibleForCashbackReason
                        importProvider.setError(ImportErrorMapper
                            .toImportError(reason))
                        view.setLoading(false)
                    } else {
                        // Ineligible tickets with no reason are dropped from the analytics list;
                        // the tracker receives an ArrayList copy.
                        val errors = notEligible
                            .mapNotNull { it.notEligibleForCashbackReason }
                        importAnalytics.trackMultiImportErrors(ArrayList(errors))
                        // The state is reset before the new tickets are stored, so they land on a
                        // freshly reset state.
                        importProvider.reset()
                        importProvider.setBarcodeTickets(tickets = tickets)
                        when {
                            // Reached when every ticket is ineligible, for example 3 of 3. The
                            // tickets are still stored, and setLoading(true) follows. An empty
                            // ticket list with no failures falls to the else branch and is tracked
                            // as a successful submit.
                            notEligible.isNotEmpty() && tickets.size == notEligible.size -> {
                                importAnalytics.trackMultiBarcodeAllNotEligible()
                                view.setLoading(true)
                            }

                            else -> {
                                importAnalytics.trackBarcodeSuccessfulSubmit()
                                // Opens the review screen only when the helper reports tickets
                                // to import; otherwise opens the journey search.
                                missingJourneySignatureHelper
                                    .ifTicketsToImport(
                                        onHasTickets = { view.showRetry() },
                                        onNoTickets = { view.showSuccess() }
                                    )
                            }
                        }
                    }
                }
            }

            is Result.Failure -> when (DelayCategory.categoryOf(result.reason)) {
                // Lost connectivity logs ErrorShown through the base analytics rather than the
                // import tracker, then offers a non-cancelable dialog.
                DelayCategory.CONNECTIVITY -> {
                    val errorProperties = mapOf(
                        "error_type" to "lost_connectivity",
                        "error_action" to "tpt_barcode_submit"
                    )
                    analytics.trackEvent(AnalyticsEvent.ErrorShown, errorProperties)
                    view.showAlertDialog(
                        title = config.getLostConnectivityTitle(),
                        message = config.getLostConnectivityMessage(),
                        positive = AlertAction("Retry") {
                            // Retry starts a new coroutine that resubmits the same barcode list,
                            // so a repeated connectivity failure shows this dialog again.
                            launch {
                                submitBarcodes(barcodeBinaries)
                            }
                        },
                        negative = AlertAction("Cancel") {
                            view.setLoading(true)
                        },
                        false
                    )
                }

                // SERVICE records a request error. Every other category falls to the offline alert
                // below, whose retry only calls setLoading(true) and does not resubmit.
                DelayCategory.SERVICE -> {
                    importProvider.setError(ImportError.BARCODE_REQUEST_ERROR)
                    view.setLoading(false)
                }

                else -> showRetryableOfflineAlert(
                    "tpt_barcode_submit",
                    retryAction = {
                        view.setLoading(true)
                    }
                )
            }
        }
    }
}
