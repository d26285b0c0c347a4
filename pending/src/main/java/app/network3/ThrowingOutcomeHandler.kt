package app.network3

import qi.HttpOutcome
import qi.HttpRequest
import app.exception.HttpError

/**
 * Never returns normally: any outcome becomes a RequestFailedException carrying the request.
 */
internal class ThrowingOutcomeHandler(private val request: HttpRequest) : (HttpOutcome) -> Unit {
    override fun invoke(outcome: HttpOutcome): Nothing = throw HttpError.RequestFailedException(request, outcome)
}
