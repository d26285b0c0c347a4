/*
 * Outcome callback bound to one request that always throws RequestFailedException with that
 * request and outcome, so it never returns.
 */
package app.network3

import app.http.UbResponse as HttpOutcome
import app.http.UpgradeDetails2 as HttpRequest
import app.exception.HttpResponseException as HttpError

internal class ThrowingOutcomeHandler(private val request: HttpRequest) : (HttpOutcome) -> Unit {
    override fun invoke(outcome: HttpOutcome): Nothing = throw HttpError.RequestFailedException(request, outcome)
}
