/*
 * Builds a new JourneyCardView on the fragment's context on every call; requireContext throws if
 * the fragment is detached.
 */
package app.home.ui

import app.journey2.JourneyCardView
import co.uk.peldemex.screen.home.HomeFragment
import kotlin.jvm.internal.Lambda

class HomeRequestContextAction(private val fragment: HomeFragment) : Lambda<JourneyCardView>(0),
    Function0<JourneyCardView> {

    override fun invoke(): JourneyCardView = JourneyCardView(fragment.requireContext())
}
