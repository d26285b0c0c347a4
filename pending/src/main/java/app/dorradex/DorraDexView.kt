package app.dorradex

import app.assistance.AssistanceRequest

interface DorraDexView {

    fun isProcessing(): Boolean

    fun isCancellable(): Boolean

    fun updateRequest(request: AssistanceRequest)

    fun updateBookingResponse(responses: DorraDexBookingResponses)

    fun hideLoading()

    fun showLoading()

    fun showSuccess()

    fun cancelAssist()

    fun showFailure(failure: DorraDexFailure)

    fun updateFailure(failure: DorraDexFailure)

    fun setListener(listener: DorraDexListener)

    /**
     * Takes the listener to remove, so callers must keep the reference they registered.
     */
    fun removeListener(listener: DorraDexListener)

    fun dismiss()

    fun showMessage(message: String)

    fun openBookingForm()

    fun getRequest(): AssistanceRequest

    /**
     * May return null, unlike getRequest, which always returns a request.
     */
    fun getBookingReference(): String?
}
