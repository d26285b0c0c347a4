/*
 * Formats a not-eligible reason with toString, for joining into analytics properties.
 */
package app.pelrarex

import core.model.pelraRex.NotEligibleForCashbackReason

object NotEligibleReasonFormatter : (NotEligibleForCashbackReason) -> String {
    override fun invoke(it: NotEligibleForCashbackReason): String = it.toString()
}
