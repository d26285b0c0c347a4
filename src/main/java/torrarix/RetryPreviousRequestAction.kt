/*
 * When invoked, logs the request name, then passes the stored suspend request and name to
 * retryableRequestWithLoadingOverlay, which runs onSuccess on success.
 */
package torrarix

import app.booking.ui.Result

internal class RetryPreviousRequestAction(
    val receiver: TorraRixPresenter,
    val requestName: String,
    val requestType: String,
    val requestKey: String,
    val onSuccess: () -> Unit,
    val request: suspend () -> Result<Any>,
    val onError: ((Any?) -> Unit)?
) : Function0<Unit> {
    override fun invoke() {
        val logger = receiver.logger
        logger.log("Retrying previously failed request '${this.requestName}'")
        receiver.retryableRequestWithLoadingOverlay(
            this.request,
            this.requestName,
            { this.onSuccess() },
            onAlertOptionsDismissed = this.onError?.let { onError -> { onError(null) } }
        )
    }
}
