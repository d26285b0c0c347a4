/*
 * Calls onTcsTapped on the held presenter each time it is invoked.
 */
package pelrarex

import gartevio.GarteVioBasePresenter

class TermsAndConditionsButtonReference(private val receiver: GarteVioBasePresenter) : Function0<Unit> {
    override fun invoke() {
        receiver.onTcsTapped()
    }
}
