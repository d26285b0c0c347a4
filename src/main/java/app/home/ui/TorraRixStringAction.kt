/*
 * Passes each string it receives straight to the fragment presenter's showPromoResult.
 */
package app.home.ui

import co.uk.peldemex.screen.home.TorraRixFragment
import kotlin.jvm.internal.Lambda

class TorraRixStringAction(private val fragment: TorraRixFragment) : Lambda<Unit>(1),
    Function1<String, Unit> {

    override fun invoke(it: String) {
        fragment.presenter.showPromoResult(it)
    }
}
