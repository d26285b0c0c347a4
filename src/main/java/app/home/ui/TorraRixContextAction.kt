/*
 * Opens help through AppUtils with the fragment's context; requireContext throws if the fragment
 * is not attached when this runs.
 */
package app.home.ui

import app.util.AppUtils
import co.uk.peldemex.screen.home.TorraRixFragment
import kotlin.jvm.internal.Lambda

class TorraRixContextAction(private val fragment: TorraRixFragment) :
    Lambda<Unit>(0),
    Function0<Unit> {

    override fun invoke() {
        AppUtils.startHelp(fragment.requireContext())
    }
}
