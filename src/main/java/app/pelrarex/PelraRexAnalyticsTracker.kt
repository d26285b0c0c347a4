/*
 * Sends ticket-import analytics events and keeps journey state in three fields: top level, second
 * level and source. Tap handlers overwrite that state through setJourneyState, which nulls any
 * field not passed. They then send either just the top level or, through the private trackEvent,
 * all three fields as tpt_ properties with NONE for null. Error-page exits, start-again and
 * resetState clear the state, so a field shows up only in events sent between the call that set it
 * and the next reset.
 */
package app.pelrarex

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsEvent.*
import app.analytics2.AnalyticsTracker
import app.booking.Logger2
import core.model.pelraRex.NotEligibleForCashbackReason

class PelraRexAnalyticsTracker(
    private val analyticsClient: AnalyticsTracker,
) : PelraRexTracker, PelraRexErrorTracker {

    private val logger = Logger2("PelraRexAnalyticsProvider")

    /**
     * Journey state read by every event built through trackEvent or topLevelProperty.
     */
    private var topLevel: PelraRexTopLevelType? = null
    private var secondLevel: PelraRexSecondLevelType? = null
    private var source: PelraRexSource? = null

    override fun trackOpenFilePickerTapped() {
        // State is set before sending, so the event reports ON_DEVICE; any earlier source is
        // cleared to null.
        setJourneyState(PelraRexTopLevelType.ON_DEVICE, PelraRexSecondLevelType.PDF_OR_IMAGE)
        analyticsClient.trackEvent(TptOpenFilePickerTapped, mapOf(topLevelProperty()))
    }

    override fun trackTopLevelPhysicalTicketTapped() {
        // The event is sent before the state changes and carries no properties, so it never
        // reports the new top level.
        analyticsClient.trackEvent(TptTopLevelPhysicalTicketTapped)
        setJourneyState(PelraRexTopLevelType.PHYSICAL_TICKET)
    }

    override fun trackTopLevelOnDeviceTapped() {
        analyticsClient.trackEvent(TptTopLevelOnDeviceTapped)
        setJourneyState(PelraRexTopLevelType.ON_DEVICE)
    }

    override fun trackImportSuccess() {
        trackEvent(TptImportSuccess)
    }

    override fun trackCollectionReferenceEntryTapped() {
        setJourneyState(PelraRexTopLevelType.PHYSICAL_TICKET, PelraRexSecondLevelType.PAPER)
        analyticsClient.trackEvent(TptEnterCollectionReferenceTapped, mapOf(topLevelProperty()))
    }

    override fun trackCollectionReferenceSecondEntryTapped() {
        // Sends the same event as trackCollectionReferenceEntryTapped but records ON_DEVICE as the
        // top level instead of PHYSICAL_TICKET.
        setJourneyState(PelraRexTopLevelType.ON_DEVICE, PelraRexSecondLevelType.PAPER)
        analyticsClient.trackEvent(TptEnterCollectionReferenceTapped, mapOf(topLevelProperty()))
    }

    override fun trackPrintedEticketTapped() {
        setJourneyState(PelraRexTopLevelType.PHYSICAL_TICKET, PelraRexSecondLevelType.PRINTED_E_TICKET)
        analyticsClient.trackEvent(TptPrintedEticketTapped, mapOf(topLevelProperty()))
    }

    override fun trackCreditCardSizedPaperTicketTapped() {
        setJourneyState(
            PelraRexTopLevelType.PHYSICAL_TICKET,
            PelraRexSecondLevelType.CREDIT_CARD_SIZED_PLEX_TICKET,
        )
        analyticsClient.trackEvent(TptCreditCardSizedPaperTicketTapped, mapOf(topLevelProperty()))
    }

    override fun trackPaperTicketTapped() {
        // Only the top level is passed, so a second level left by an earlier tap is reset to null.
        setJourneyState(PelraRexTopLevelType.PHYSICAL_TICKET)
        analyticsClient.trackEvent(TptPaperTicketTapped, mapOf(topLevelProperty()))
    }

    override fun trackPaperRollTicketTapped() {
        setJourneyState(PelraRexTopLevelType.PHYSICAL_TICKET, PelraRexSecondLevelType.PAPER_ROLL_TICKET)
        analyticsClient.trackEvent(TptPaperRollTicketTapped, mapOf(topLevelProperty()))
    }

    override fun trackCameraViewBarcodeDetected() {
        // Assigns source alone, keeping the top and second level chosen by earlier taps.
        source = PelraRexSource.CAMERA
        trackEvent(TptCameraViewBarcodeDetected)
    }

    override fun trackFilePickerFileSelected(mimeType: String) {
        source = PelraRexSource.FILE_PICKER
        trackEvent(TptFilePickerFileSelected, listOf("mime_type" to mimeType))
    }

    override fun trackInitialImageScanSuccess(width: Int, height: Int) {
        trackEvent(TptInitialImageScanSuccess, listOf("width" to width, "height" to height))
    }

    override fun trackInitialImageScanFailed(width: Int, height: Int) {
        trackEvent(TptInitialImageScanFailed, listOf("width" to width, "height" to height))
    }

    override fun trackScaledUpImageScanSuccess(width: Int, height: Int, imgScaling: Int) {
        trackEvent(
            TptScaledUpImageScanSuccess,
            listOf("width" to width, "height" to height, "imgScaling" to imgScaling),
        )
    }

    override fun trackScaledUpImageScanFailed(width: Int, height: Int, imgScaling: Int) {
        trackEvent(
            TptScaledUpImageScanFailed,
            listOf("width" to width, "height" to height, "imgScaling" to imgScaling),
        )
    }

    override fun trackCtrSubmitted(ctr: String) {
        // Fields are assigned directly rather than through setJourneyState, so the top level from
        // the preceding tap survives; the event itself carries only that top level and the CTR.
        secondLevel = PelraRexSecondLevelType.PAPER
        source = PelraRexSource.CTR
        analyticsClient.trackEvent(TptCtrSubmitted, mapOf(topLevelProperty(), "ctr" to ctr))
    }

    override fun trackCtrSuccessfulSubmit() {
        // Logs but still sends when source is null, as happens if state was reset after
        // trackCtrSubmitted.
        if (source == null) logger.error(
            Exception("Expected source to have been set in Ticket Import journey"),
        )
        trackEvent(TptCtrSuccessfulSubmit)
    }

    override fun trackErrorPageBackButtonTapped() {
        trackEvent(TptErrorPageBackButtonTapped)
        // Clearing after sending lets this event still report the state the user is leaving.
        setJourneyState()
    }

    override fun trackErrorPageTryAgainTapped() {
        trackEvent(TptErrorPageTryAgainTapped)
        setJourneyState()
    }

    override fun trackErrorPageShown(errorType: PelraRexErrorType) {
        analyticsClient.trackEvent(TptErrorPageShown, mapOf("error_type" to errorType.toString()))
    }

    override fun trackGenericShareInstructionsScreenshotGuideTapped() {
        setJourneyState(PelraRexTopLevelType.ON_DEVICE, PelraRexSecondLevelType.GENERIC_SHARE)
        analyticsClient.trackEvent(TptGenericShareInstructionsScreenshotGuideTapped, mapOf(topLevelProperty()))
    }

    override fun trackDeviceWalletInstructionsScreenshotGuideTapped() {
        setJourneyState(PelraRexTopLevelType.ON_DEVICE, PelraRexSecondLevelType.DEVICE_WALLET)
        analyticsClient.trackEvent(TptDeviceWalletInstructionsScreenshotGuideTapped, mapOf(topLevelProperty()))
    }

    override fun trackReviewStartAgainTapped() {
        trackEvent(TptReviewStartAgainTapped)
        setJourneyState()
    }

    override fun trackImageShared(mimeType: String, caller: String?) {
        // Shares set all three fields at once, so nothing from an earlier tap carries into this
        // journey.
        setJourneyState(
            PelraRexTopLevelType.SHARED,
            PelraRexSecondLevelType.SHARED_FILE,
            PelraRexSource.IMAGE,
        )
        // The referrer is cut to its first 100 characters, and a null caller is sent as the text
        // NULL rather than omitted.
        trackEvent(
            TptImageShared, listOf(
                "mime_type" to mimeType,
                "tpt_share_referrer" to (caller?.take(100) ?: "NULL"),
            ),
        )
    }

    override fun trackPdfShared(caller: String?) {
        setJourneyState(
            PelraRexTopLevelType.SHARED,
            PelraRexSecondLevelType.SHARED_FILE,
            PelraRexSource.PDF,
        )
        // Same referrer rule as trackImageShared, with no mime type.
        trackEvent(
            TptPdfShared, listOf(
                "tpt_share_referrer" to (caller?.take(100) ?: "NULL"),
            ),
        )
    }

    override fun trackBarcodeSuccessfulSubmit() {
        // Logs but still sends when no earlier call has set source.
        if (source == null) logger.error(
            Exception("Expected source to have been set in Ticket Import journey"),
        )
        trackEvent(TptBarcodeSuccessfulSubmit)
    }

    /**
     * Sends one TptError per reason, each flagged part_of_multi_import; an empty list sends
     * nothing.
     */
    override fun trackMultiImportErrors(notEligibleReasons: ArrayList<NotEligibleForCashbackReason>) =
        notEligibleReasons.forEach {
            val error = ImportErrorMapper.toImportError(it)
            trackEvent(
                event = TptError,
                properties = listOf(
                    "error_type" to error.errorCode.toString(),
                    "error_case" to error.toString(),
                    "part_of_multi_import" to "true",
                ),
            )
        }

    override fun trackMultiBarcodeAllNotEligible() {
        trackEvent(TptMultiBarcodeAllNotEligible)
    }

    override fun trackMultiBarcodeAllIneligible(notEligibleReasons: ArrayList<NotEligibleForCashbackReason>) {
        // Reasons are comma-joined through NotEligibleReasonFormatter and the result is cut to 100
        // characters; two reasons X and Y give X,Y. No journey state is attached.
        analyticsClient.trackEvent(
            TptErrorPageShown,
            mapOf(
                "error_type" to "MULTIPLE_BARCODES_ALL_INELIGIBLE",
                "ineligible_reasons" to notEligibleReasons.joinToString(
                    prefix = "",
                    separator = ",",
                    postfix = "",
                    transform = NotEligibleReasonFormatter,
                ).take(100),
            ),
        )
    }

    override fun trackError(it: ImportError) {
        // Same properties as each event of trackMultiImportErrors, minus the part_of_multi_import
        // flag.
        trackEvent(
            TptError,
            listOf("error_type" to it.errorCode.toString(), "error_case" to it.toString()),
        )
    }

    override fun trackConfirmTapped(utn: String?, confirmedUtns: ArrayList<String>?) {
        // A null utn is sent as an empty ctr and null confirmedUtns as an empty utns; UTNs A and B
        // give A,B.
        trackEvent(
            TptConfirmTapped,
            listOf(
                "ctr" to (utn ?: ""),
                "utns" to if (confirmedUtns != null) confirmedUtns.joinToString(",") else "",
            ),
        )
    }

    override fun trackErrorPageBackToAccountTapped() {
        trackEvent(TptErrorPageBackToAccountTapped)
        setJourneyState()
    }

    override fun trackProcessError(errorType: ProcessErrorType) {
        trackEvent(TptProcessError, listOf("error_type" to errorType.toString()))
    }

    override fun resetState() {
        logger.info("Ticket import top level selection screen view, resetting state")
        setJourneyState()
    }

    // Sends the event with the current journey state followed by the given properties
    private fun trackEvent(event: AnalyticsEvent, properties: List<Pair<String, Any?>> = emptyList()) {
        // With the map plus operator, a property that shares a key with a state field replaces it,
        // since properties are added second; duplicate keys inside properties keep the last pair.
        val allProperties = baseProperties() + properties.toMap()
        analyticsClient.trackEvent(event, allProperties)
    }

    /**
     * Built at send time, so it reflects the state as of each call.
     */
    private fun baseProperties() = mapOf(
        "tpt_top_level" to (topLevel?.toString() ?: "NONE"),
        "tpt_second_level" to (secondLevel?.toString() ?: "NONE"),
        "tpt_source" to (source?.toString() ?: "NONE"),
    )

    /**
     * Every parameter defaults to null: no arguments clears all three fields, and passing only a
     * top level clears second level and source.
     */
    private fun setJourneyState(
        newTopLevel: PelraRexTopLevelType? = null,
        newSecondLevel: PelraRexSecondLevelType? = null,
        newPelraRexSource: PelraRexSource? = null,
    ) {
        topLevel = newTopLevel
        secondLevel = newSecondLevel
        source = newPelraRexSource
    }

    /**
     * Same key and NONE fallback as baseProperties, for events that carry only the top level.
     */
    private fun topLevelProperty() = "tpt_top_level" to (topLevel?.toString() ?: "NONE")
}
