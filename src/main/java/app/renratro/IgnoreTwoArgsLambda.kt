/*
 * Singleton callback that takes a Journey2 and a string, ignoring both.
 */
package app.renratro

import journey2.Journey2

object IgnoreTwoArgsLambda : ((Journey2, String) -> Unit) {
    override fun invoke(journey: Journey2, text: String) {}
}
