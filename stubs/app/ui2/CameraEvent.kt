// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.ui2

/** One event of a camera, told to its listeners. */
class CameraEvent(val code: Int)
