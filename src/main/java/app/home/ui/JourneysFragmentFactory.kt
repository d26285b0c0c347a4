/*
 * Supplies a new JourneysFragment on each call through its companion's newInstance.
 */
package app.home.ui

import co.uk.peldemex.screen.home.JourneysFragment

class JourneysFragmentFactory(private val companion: JourneysFragment.Companion): () -> JourneysFragment {
    override fun invoke(): JourneysFragment = companion.newInstance()
}
