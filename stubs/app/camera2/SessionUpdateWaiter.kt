// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.camera2

import androidx.concurrent.futures.CallbackToFutureAdapter

/** Completes once [control] has applied the session update [sessionUpdateId]; updates apply at once here. */
class SessionUpdateWaiter(
    private val control: CaptureControl,
    private val kind: Int,
    private val sessionUpdateId: Long,
) : CallbackToFutureAdapter.Resolver<Void> {
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Void>): Any {
        completer.set(null)
        return "waitForSessionUpdateId:$sessionUpdateId"
    }
}
