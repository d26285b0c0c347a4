// Stand-in for a Firebase datatransport lambda (a runtime internal) under a shrunk name: plans
// the next attempt of an upload that could not run now.
package app.upload

import app.sync.SyncGuard
import app.transport.UploadTarget

class RetryTask(val worker: UploadWorker, val target: UploadTarget?, val attempt: Int) : SyncGuard.Section {
    override fun execute2(): Any? {
        worker.scheduler.schedule(target, attempt + 1)
        return null
    }
}
