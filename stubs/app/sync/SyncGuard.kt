// Stand-in for Firebase datatransport's SynchronizationGuard (a runtime internal) under a shrunk
// name: only the members the app calls.
package app.sync

/** Runs sections of work under the event store's lock. */
interface SyncGuard {
    fun interface Section {
        fun execute2(): Any?
    }
}
