// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its CameraControl.OperationCanceledException; only the members the app calls.
package a0

/** A camera operation cancelled because the camera or its control became inactive. */
class j_2(message: String, kind: Int) : Exception(message)
