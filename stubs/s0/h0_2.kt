// Stand-in name: Jetpack Compose's gestures Orientation under a shrunk name used by some files,
// pointed at the real enum.
package s0

typealias h0_2 = androidx.compose.foundation.gestures.Orientation
