/*
 * No-argument handler that tells the home presenter a refresh has started.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import kotlin.jvm.internal.Lambda

class HomeRefreshSeatsAction(private val fragment: HomeFragment) :
    Lambda<Unit>(0),
    Function0<Unit> {

    override fun invoke() {
        fragment.presenter.onRefreshStarted()
    }
}
