// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API):
// its Quirks list; only the members the app calls.
package b0

/** The workarounds that apply to a camera. */
class b1_2(@JvmField val quirks: List<Any>, mask: Int)
