// Stand-in for a Firebase datatransport lambda (a runtime internal) under a shrunk name: resets
// the client metrics of the event store; [kind] tells which of the merged lambdas it is.
package app.common

import app.sync.SyncGuard
import app.upload.UploadWorker

class StoreTask(val store: UploadWorker.EventStore, val kind: Int) : SyncGuard.Section {
    override fun execute2(): Any? {
        store.resetClientMetrics()
        return null
    }
}
