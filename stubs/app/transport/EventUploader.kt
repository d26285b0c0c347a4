// Stand-in for Firebase datatransport's Uploader (a runtime internal) under a shrunk name:
// only the members the app calls.
package app.transport

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped

/** Uploads stored events; records sent batches in [eventStore] and dropped events in [metricsStore]. */
class EventUploader(@JvmField val eventStore: EventStore, @JvmField val metricsStore: MetricsStore) {
    interface EventStore {
        fun recordSuccess(items: Iterable<*>)
    }

    interface MetricsStore {
        fun recordDropped(count: Long, reason: LogEventDropped.Reason, logSource: String)
    }
}
