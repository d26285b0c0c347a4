// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its still-capture pipeline; only the members the app calls.
package app.callbacks2

/** The camera's still-capture pipeline; a [Pipeline] submits one capture request. */
class CapturePipeline {
    class Pipeline
}
