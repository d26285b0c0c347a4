/*
 * Drives a review screen for imported tickets. On attach it shows each imported wrapper after
 * passing it through a response mapper. On confirm it posts the imports through a confirm
 * repository. With the cashback flow setting on, wrappers are split into those with a signature
 * override, sent as a UTN/CTR request, and cashback-eligible wrappers without one, sent as a
 * confirm request; when both groups exist the two requests run in sequence. With the setting off,
 * the first CTR code and the UTNs go into one confirm request. Failures are sorted by delay
 * category, and the UTN/CTR paths also turn server error strings into import errors stored on the
 * state object.
 */
package app.aldadex

import app.analytics2.AnalyticsTracker
import app.barcode.normalizeBarcode2
import app.booking.ui.Result
import app.callbacks2.DelayCategory
import app.cmsdata.CmsStaticDataSource
import app.concurrency.RunnerContextImpl
import app.config.SettingsStore
import app.journey5.JourneyRepository
import app.presenter.MvpView as BaseView
import app.purchase.NetworkPurchaseSummaryRepository
import app.session2.SessionManagerImpl
import app.pelraRex.NetworkGarleTixRepository
import app.pelrarex.ImportError
import app.pelrarex.ImportedTicketWrapper
import app.pelrarex.ListNavigator
import app.pelrarex.PelraRexState
import app.pelrarex.PelraRexTracker
import app.zenlerel.PelraRexInput
import app.trace.NetworkTraceRepository
import core.model.pelraRex.ImportedBarcodeTicketResponse
import core.model.pelraRex.ImportedCtrTicketResponse
import core.repository.pelraRexConfirm.PelraRexConfirmRequest
import core.repository.pelraRexConfirm.PelraRexCtr
import core.repository.pelraRexConfirm.PelraRexEticket
import core.repository.pelraRexConfirm.PelraRexJourneyDetails
import core.repository.pelraRexConfirm.PelraRexUtnCtrRequest
import kotlinx.coroutines.launch
import network.pelrarex.NetworkPelraRexViaBarcodeRepository
import ticket.importing.PelraRexRepository

/**
 * configManager is kept as a property and also passed to the base presenter, while dispatchers,
 * sessionManager, analyticsProvider and traceRepository are handed only to the base.
 */
class PelraRexReviewPresenter(
    dispatchers: RunnerContextImpl,
    analyticsProvider: AnalyticsTracker,
    sessionManager: SessionManagerImpl,
    internal val configManager: SettingsStore,
    val pelraRexProvider: PelraRexState,
    private val cmsStaticDataProvider: CmsStaticDataSource,
    private val pelraRexConfirmRepository: PelraRexRepository,
    private val pelraRexAnalytics: PelraRexTracker,
    internal val purchaseSummaryRepository: NetworkPurchaseSummaryRepository,
    private val pelraRexTicketHelper: TicketResponseMapper,
    internal val journeyProvider: JourneyRepository,
    private val pelraRexMissingJourneySignatureHelper: PelraRexEligibilityGate,
    private val pelraRexJourneySearchProvider: ListNavigator,
    garleTixRepository: NetworkGarleTixRepository,
    pelraRexViaBarcodeRepository: NetworkPelraRexViaBarcodeRepository,
    traceRepository: NetworkTraceRepository
) : BasePelraRexReviewPresenter(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    override fun onViewTaken() {
        super.onViewTaken()

        val importedTickets = pelraRexProvider.getImportedItems()
        // A null list and an empty list are handled alike, with an alert whose close handler
        // closes the screen. The static-data step below still runs in both cases.
        if (importedTickets.isNullOrEmpty()) {
            showErrorAlert(type = "tpt_review_no_provider_data", closeHandler = CloseScreenAction(this))
        } else {
            // Each wrapper is mapped on its own and copied into an ArrayList in import order.
            view.showTickets(ArrayList(importedTickets.map { pelraRexTicketHelper.mapTicketWithOverrides(it) }))
        }

        val cmsStaticData = cmsStaticDataProvider.getStaticData()
        // Runs on every attach, whether or not tickets were found, and passes the review-screen
        // title from the CMS static data.
        view.showError(cmsStaticData.pelraRexReviewScreen.title)
    }

    override fun onCloseClicked() {
        // While the eligibility gate still reports tickets to import, the list selection is
        // cleared and the screen stays open. Only otherwise is the shared state reset and the
        // screen closed.
        if (pelraRexMissingJourneySignatureHelper.hasTicketsToImport()) {
            pelraRexJourneySearchProvider.clearSelection()
            view.showLoading()
        } else {
            pelraRexProvider.reset()
            view.closeScreen()
        }
    }

    override fun onGetStartedClicked() {
        // ctrCode is the first CTR ticket's code, or null. The utns filter drops only an explicit
        // false, so eligibility flags true, null and false give two UTNs.
        val ctrCode = pelraRexProvider.getCtrTickets()?.firstOrNull()?.ctr
        val utns = pelraRexProvider.getBarcodeTickets()
            ?.filter { it.isEligibleForCashback != false }
            ?.map { it.utn }
        // The UTN list is copied into an ArrayList for the tracker, and a null list stays null.
        pelraRexAnalytics.trackConfirmTapped(ctrCode, utns?.let(::ArrayList))

        if (configManager.isCashbackFlowEnabled) {
            // Only a null list returns early. An empty list passes on, leaves both filters empty
            // and ends in the no-eligible-tickets alert.
            val wrappers = pelraRexProvider.getImportedItems()
                ?: return showErrorAlert(
                    type = "tpt_review_no_provider_data",
                    title = configManager.getDialogTitle(),
                    message = configManager.getDialogMessage(),
                )
            val overrideWrappers = wrappers.filter { it.hasSignatureOverride() }
            // A wrapper is eligible only without an override and when its response flag, or
            // failing that its fallback ticket's flag, is true. Unlike the UTN list above, null on
            // both counts as not eligible here.
            val eligibleWrappers = wrappers.filter {
                !it.hasSignatureOverride() && (it.ticketResponse.isEligibleForCashback ?: it.fallbackTicket?.isEligibleForCashback ?: false)
            }
            val hasEligibleTickets = eligibleWrappers.isNotEmpty()
            // Tickets with a signature override go through the UTN/CTR import; eligible ones are confirmed for cashback.
            when {
                // Overrides are tested first, so the mixed case must follow this one. For example,
                // two override wrappers plus one eligible wrapper fail this condition and reach
                // the next branch.
                overrideWrappers.isNotEmpty() && !hasEligibleTickets -> {
                    val utnCtrRequest = buildUtnCtrRequest(overrideWrappers)
                    launch {
                        view.showConfirmProgress(configManager)
                        when (val result = pelraRexConfirmRepository.postPelraRexUtnCtr(utnCtrRequest)) {
                            is Result.Success -> {
                                pelraRexAnalytics.trackImportSuccess()
                                // The success coroutine runs in a new launch on the presenter,
                                // with null cashback because no confirm request was made in this
                                // branch.
                                this@PelraRexReviewPresenter.launch {
                                    ConfirmUtnCtrImportSuccessCoroutine(this@PelraRexReviewPresenter, result.data, null)()
                                }
                            }
                            is Result.Failure -> {
                                view.hideConfirmProgress()
                                view.onConfirmFailure(result)
                            }
                        }
                    }
                }
                overrideWrappers.isNotEmpty() -> {
                    val confirmRequest = buildConfirmRequest(eligibleWrappers)
                    val utnCtrRequest = buildUtnCtrRequest(overrideWrappers)
                    launch {
                        view.showConfirmProgress(configManager)
                        when (val result = pelraRexConfirmRepository.postPelraRexUtnCtr(utnCtrRequest)) {
                            is Result.Success -> {
                                // The confirm request is sent only after the UTN/CTR import has
                                // succeeded. If it fails, an alert is shown but the success path
                                // below still runs, with null cashback.
                                val confirmResult = pelraRexConfirmRepository.postPelraRexConfirm(confirmRequest)
                                val cashbackInPennies = when (confirmResult) {
                                    is Result.Success -> confirmResult.data.cashbackInPennies
                                    is Result.Failure -> {
                                        showErrorAlert(
                                            type = "tpt_import_both_v1_failed",
                                            title = configManager.getDialogTitle(),
                                            message = configManager.getAlternateDialogMessage(),
                                        )
                                        null
                                    }
                                }
                                // Tracked whenever the UTN/CTR import succeeded, whatever the
                                // confirm result.
                                pelraRexAnalytics.trackImportSuccess()
                                this@PelraRexReviewPresenter.launch {
                                    ConfirmUtnCtrImportSuccessCoroutine(this@PelraRexReviewPresenter, result.data, cashbackInPennies)()
                                }
                            }
                            is Result.Failure -> {
                                view.hideConfirmProgress()
                                view.onConfirmFailure(result)
                            }
                        }
                    }
                }
                hasEligibleTickets -> {
                    val confirmRequest = buildConfirmRequest(eligibleWrappers)
                    launch {
                        view.hideLoading()

                        val result = pelraRexConfirmRepository.postPelraRexConfirm(confirmRequest)
                        // Called before the result is examined, so it runs for both success and
                        // failure.
                        view.showEmptyState()
                        when (result) {
                            is Result.Success -> {
                                pelraRexAnalytics.trackImportSuccess()
                                // The state's ticket count is set from the response's
                                // cashbackInPennies.
                                pelraRexProvider.setTicketCount(result.data.cashbackInPennies)
                                view.showCancelDialog()
                            }
                            is Result.Failure -> view.onCtrConfirmFailure(result)
                        }
                    }
                }
                else -> showErrorAlert(
                    type = "tpt_review_no_eligible_tickets",
                    title = configManager.getDialogTitle(),
                    message = configManager.getDialogMessage(),
                )
            }
        } else launch {
            // This path builds its request from the ctrCode and UTN list computed at the top of
            // the method rather than from the wrappers.
            view.hideLoading()

            val result = pelraRexConfirmRepository.postPelraRexConfirm(
                PelraRexConfirmRequest(
                    ctr = ctrCode,
                    utns = utns
                )
            )
            view.showEmptyState()
            when (result) {
                is Result.Success -> {
                    pelraRexAnalytics.trackImportSuccess()
                    pelraRexProvider.setTicketCount(result.data.cashbackInPennies)
                    view.showCancelDialog()
                }
                is Result.Failure -> view.onCtrConfirmFailure(result)
            }
        }
    }

    override fun onLaterClicked() {
        pelraRexAnalytics.trackReviewStartAgainTapped()
        view.closeScreen()
    }

    /**
     * Used by the confirm-only paths. It reads no server error string, so any category other than
     * no connection or service unavailable gets the generic tpt_confirm alert.
     */
    private fun BaseView.onCtrConfirmFailure(failure: Result.Failure<*>) {
        when (DelayCategory.categoryOf(failure.reason)) {
            DelayCategory.NO_CONNECTION -> showOfflineAlert(title = "tpt_confirm")
            DelayCategory.SERVICE_UNAVAILABLE -> showServiceUnavailableError(failure.errorResponse)
            else -> showErrorAlert(type = "tpt_confirm")
        }
    }

    /**
     * Used by the UTN/CTR paths. For other categories it reads the server error string:
     * cannot-be-imported and already-imported both become ALREADY_IMPORTED, and cancelled and
     * expired get their own errors, each followed by showConfirmation. A journey mismatch shows a
     * configured message, and any other or null string shows a generic alert.
     */
    private fun PelraRexReviewView.onConfirmFailure(failure: Result.Failure<*>) {
        when (DelayCategory.categoryOf(failure.reason)) {
            DelayCategory.NO_CONNECTION -> showOfflineAlert(title = "tpt_confirm")
            DelayCategory.SERVICE_UNAVAILABLE -> showServiceUnavailableError(failure.errorResponse)
            else -> when (failure.errorResponse?.error) {
                "ticket_cannot_be_imported" -> {
                    pelraRexProvider.setError(ImportError.ALREADY_IMPORTED)
                    showConfirmation()
                }
                "ticket_already_cancelled" -> {
                    pelraRexProvider.setError(ImportError.TICKET_CANCELLED)
                    showConfirmation()
                }
                "ticket_already_imported" -> {
                    pelraRexProvider.setError(ImportError.ALREADY_IMPORTED)
                    showConfirmation()
                }
                "ticket_expired" -> {
                    pelraRexProvider.setError(ImportError.DATE_INVALID)
                    showConfirmation()
                }
                "journey_not_matching_decoded_information" -> {
                    showErrorAlert(
                        type = "tpt_confirm",
                        message = configManager.getJourneyMismatchMessage(),
                    )
                }
                else -> showErrorAlert(type = "tpt_confirm")
            }
        }
    }

    /**
     * The SettingsStore parameter shadows the property of the same name. The method hides loading
     * and then shows the generic-error dialog with the configured title and message and dropView
     * set to false.
     */
    private fun PelraRexReviewView.showConfirmProgress(configManager: SettingsStore) {
        hideLoading()
        showGenericError(
            title = configManager.getGenericErrorTitle(),
            message = configManager.getGenericErrorMessage(),
            dropView = false,
        )
    }

    /**
     * Calls hideLoading3 and then showEmptyState. It is internal rather than private, so other
     * code in the module can call it.
     */
    internal fun PelraRexReviewView.hideConfirmProgress() {
        hideLoading3()
        showEmptyState()
    }

    private fun buildConfirmRequest(wrappers: List<ImportedTicketWrapper>): PelraRexConfirmRequest {
        // Each wrapper resolves to its fallback ticket when one is present, else to its response,
        // so the resolved ticket's type decides whether it counts as CTR or barcode.
        val resolved: List<PelraRexInput> = wrappers.map { it.fallbackTicket ?: it.ticketResponse }
        val ctrCodes = resolved.filterIsInstance<ImportedCtrTicketResponse>().map { it.ctr }
        // Only the first non-blank CTR is sent. Codes "" and "A1" give "A1", and all-blank codes
        // give null.
        val ctrCode = ctrCodes.firstOrNull { !it.isBlank() }
        val utns = resolved
            .filterIsInstance<ImportedBarcodeTicketResponse>()
            .map { it.utn }
            .filterNot { it.isBlank() }
        return PelraRexConfirmRequest(ctr = ctrCode, utns = utns)
    }

    private fun buildUtnCtrRequest(wrappers: List<ImportedTicketWrapper>): PelraRexUtnCtrRequest {
        // Unlike buildConfirmRequest, this reads ticketResponse directly and ignores
        // fallbackTicket. A response of any other type lands in neither list.
        val ctrWrappers = wrappers.filter { it.ticketResponse is ImportedCtrTicketResponse }
        val barcodeWrappers = wrappers.filter { it.ticketResponse is ImportedBarcodeTicketResponse }
        // ctr is null when there are no CTR wrappers. Otherwise it holds the first non-blank code,
        // possibly null, and one journey-details entry for every CTR wrapper, blank codes
        // included.
        val ctr = if (ctrWrappers.isNotEmpty()) {
            PelraRexCtr(
                ctr = ctrWrappers.map { (it.ticketResponse as ImportedCtrTicketResponse).ctr }.firstOrNull { !it.isBlank() },
                ctrJourneys = ctrWrappers.map { wrapper ->
                    val ctrTicket = wrapper.ticketResponse as ImportedCtrTicketResponse
                    PelraRexJourneyDetails(
                        journeySignature = wrapper.getJourneySignatures2(),
                        fareSignature = ctrTicket.fareSignature,
                        journeyReferenceNumber = ctrTicket.journeyReferenceNumber
                    )
                }
            )
        } else {
            null
        }
        // Builds one eticket per barcode wrapper, each carrying a single normalised barcode and
        // the wrapper's journey signatures.
        val eTicket = barcodeWrappers.map { wrapper ->
            val barcodeTicket = wrapper.ticketResponse as ImportedBarcodeTicketResponse
            PelraRexEticket(
                fareSignature = barcodeTicket.fareSignature,
                journeySignature = wrapper.getJourneySignatures2(),
                barcodes = listOf(barcodeTicket.barcode.normalizeBarcode2())
            )
        }
        // An empty eticket list is sent as null, so a request with only CTR tickets has a null
        // sytano.
        return PelraRexUtnCtrRequest(ctr = ctr, sytano = eTicket.takeUnless { it.isEmpty() })
    }
}
