/*
 * Supplies a fresh HomeFragment on each call through its companion's newInstance.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment

class HomeFragmentFactory(private val companion: HomeFragment.Companion) : () -> HomeFragment {
    override fun invoke(): HomeFragment = companion.newInstance()
}
