/*
 * Tells the fragment's presenter to show fare rules, reading the presenter anew on each call.
 */
package app.home.ui

import co.uk.peldemex.screen.home.TorraRixFragment
import kotlin.jvm.internal.Lambda

class TorraRixShowFareRulesAction(private val fragment: TorraRixFragment) :
    Lambda<Unit>(0),
    Function0<Unit> {

    override fun invoke() {
        fragment.presenter.showFareRules()
    }
}
