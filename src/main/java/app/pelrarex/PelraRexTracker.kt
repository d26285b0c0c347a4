/*
 * Analytics callbacks for the ticket-import journey: taps on top-level and ticket-type options,
 * scan and file-pick outcomes, CTR and barcode submits, shares, errors and confirmation. An
 * implementation may keep journey state across calls, so the order in which screens call these
 * affects what later events report.
 */
package app.pelrarex

import core.model.pelraRex.NotEligibleForCashbackReason

interface PelraRexTracker {
    fun trackConfirmTapped(utn: String?, confirmedUtns: ArrayList<String>?)
    fun trackOpenFilePickerTapped()
    fun trackTopLevelPhysicalTicketTapped()
    fun trackTopLevelOnDeviceTapped()
    fun trackImportSuccess()
    fun trackCollectionReferenceEntryTapped()
    fun trackCollectionReferenceSecondEntryTapped()
    fun trackPrintedEticketTapped()
    fun trackCreditCardSizedPaperTicketTapped()
    fun trackPaperTicketTapped()
    fun trackPaperRollTicketTapped()
    fun trackCameraViewBarcodeDetected()
    fun trackFilePickerFileSelected(mimeType: String)
    fun trackInitialImageScanSuccess(width: Int, height: Int)
    fun trackInitialImageScanFailed(width: Int, height: Int)
    fun trackScaledUpImageScanSuccess(width: Int, height: Int, imgScaling: Int)
    fun trackScaledUpImageScanFailed(width: Int, height: Int, imgScaling: Int)
    fun trackCtrSubmitted(ctr: String)
    fun trackCtrSuccessfulSubmit()
    fun trackErrorPageBackButtonTapped()
    fun trackErrorPageTryAgainTapped()
    fun trackErrorPageShown(errorType: PelraRexErrorType)
    fun trackGenericShareInstructionsScreenshotGuideTapped()
    fun trackDeviceWalletInstructionsScreenshotGuideTapped()
    fun trackReviewStartAgainTapped()
    fun trackImageShared(mimeType: String, caller: String?)
    fun trackPdfShared(caller: String?)
    fun trackBarcodeSuccessfulSubmit()
    /**
     * Takes the full reasons list; PelraRexAnalyticsTracker sends one event per reason.
     */
    fun trackMultiImportErrors(notEligibleReasons: ArrayList<NotEligibleForCashbackReason>)
    fun trackMultiBarcodeAllNotEligible()
    fun trackMultiBarcodeAllIneligible(notEligibleReasons: ArrayList<NotEligibleForCashbackReason>)
    fun trackErrorPageBackToAccountTapped()
    fun trackProcessError(errorType: ProcessErrorType)
    /**
     * In PelraRexAnalyticsTracker this clears all journey state, so call it before a new import
     * journey begins.
     */
    fun resetState()
}
