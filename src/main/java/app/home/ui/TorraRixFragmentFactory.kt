/*
 * Supplies a new TorraRixFragment on each call through its companion's newInstance.
 */
package app.home.ui

import co.uk.peldemex.screen.home.TorraRixFragment

class TorraRixFragmentFactory(private val companion: TorraRixFragment.Companion): () -> TorraRixFragment {
    override fun invoke(): TorraRixFragment = companion.newInstance()
}
