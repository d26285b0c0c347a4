// Stand-in for a CameraX/camera2 internal class that the first commit's copied camera code names; the served CameraX keeps it internal: only the members that code calls.
package app.util

/** A change of a camera's state, told to its listeners. */
class CameraStateUpdate(val state: Any?)
