/*
 * A second callback for a Journey2 that also does nothing.
 */
package app.renratro

import journey2.Journey2

class NoOpOneArgLambdaTwo : (Journey2) -> Unit {
    override fun invoke(p1: Journey2) {
    }
}
