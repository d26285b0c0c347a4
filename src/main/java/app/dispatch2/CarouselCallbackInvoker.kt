/*
 * Invoking it calls onTermsClicked on the fragment's presenter, or nothing when that presenter is
 * null.
 */
package app.dispatch2

import co.uk.peldemex.screen.account.Perks2LoggedInFragment

internal class CarouselCallbackInvoker(private val fragment: Perks2LoggedInFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.presenter?.onTermsClicked()
    }
}
