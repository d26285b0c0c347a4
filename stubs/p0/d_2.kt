// Stand-in name: Jetpack Compose's AnimatedVisibilityScope under its shrunk compiled name, pointed at the real interface.
package p0

typealias d_2 = androidx.compose.animation.AnimatedVisibilityScope
