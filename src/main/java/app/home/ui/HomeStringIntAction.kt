/*
 * Confirms check-in through the presenter with the index and text fixed at construction, passing
 * the index before the text.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import kotlin.jvm.internal.Lambda

class HomeStringIntAction(
    private val fragment: HomeFragment,
    private val text: String,
    private val index: Int
) : Lambda<Unit>(0),
    Function0<Unit> {

    override fun invoke() {
        fragment.presenter.onCheckInConfirmed(index, text)
    }
}
