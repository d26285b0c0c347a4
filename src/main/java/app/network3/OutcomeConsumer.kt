/*
 * Outcome callback that ignores every HttpOutcome it receives and does nothing.
 */
package app.network3

import app.http.UbResponse as HttpOutcome

internal object OutcomeConsumer : (HttpOutcome) -> Unit {
    override fun invoke(outcome: HttpOutcome) {}
}
