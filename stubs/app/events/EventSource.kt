// Stand-in for library listener/ordering interfaces (a file-ready listener; events ordered under the
// Facebook SDK's crash guard) under shrunk names: only the members the app calls.
package app.events

import java.io.File

interface EventSource {
    fun interface Listener {
        fun onFileReady(file: File)
    }
}

/** Events that order themselves among each other. */
interface Comparable {
    fun compareWith(other: Comparable): Int
}
