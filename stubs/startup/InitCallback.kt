// Stand-in for a library's initialisation callback under a shrunk name (used by a merged class of
// library code): only the members the app calls.
package startup

import retain.Retainer

/** Holds [retainer] while an initialisation is pending and lets go of it once it completes. */
class InitCallback(private val retainer: Retainer) {
    init {
        retainer.retain()
    }

    fun onInitialized(): Boolean = retainer.release()
}
