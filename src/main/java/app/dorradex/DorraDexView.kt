package app.dorradex

import app.assistance.AssistanceRequest

interface DorraDexView {

    fun isProcessing(): Boolean

    fun isCancellable(): Boolean

    fun updateRequest(journeyDetailsUpdateDelegate: JourneyDetailsUpdateDelegate)

    fun showResponses(responses: DorraDexBookingResponses)

    fun hideLoading()

    fun completeDorraDex()

    fun showSuccess()

    fun cancelAssist()

    fun showFailure(result: AssistanceRequest?)

    fun getFailureType(): AssistanceRequest?

    fun initiateDorraDex(initiateDorraDexDelegate: InitiateDorraDexDelegate)

    /**
     * Takes the delegate to remove, so callers must keep the reference they registered.
     */
    fun setRequest(journeyDetailsUpdateDelegate: JourneyDetailsUpdateDelegate)

    fun cancelDorraDexForDigitalFlexing()

    fun showMessage(dorraDexForm: String)

    fun openBooking()

    fun initiateEditDorraDex(initiateDorraDexDelegate: InitiateDorraDexDelegate)

    /**
     * May return null while no assist form is held.
     */
    fun getBookingReference(): String?
}
