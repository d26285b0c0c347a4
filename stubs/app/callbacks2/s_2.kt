// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its video encoder (EncoderImpl); only the members the app calls.
package app.callbacks2

/** A media encoder: [N] whether its source is active, [e] its state code; [E] applies a pause or resume. */
abstract class s_2 {
    @JvmField
    var N = false

    @JvmField
    var e = 0

    abstract fun E(paused: Boolean)
}
