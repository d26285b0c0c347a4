// Stand-in name: Jetpack Compose's Modifier under a shrunk name used by some files, pointed at
// the real interface.
package o1

/** Compose's Modifier under its shrunk name. */
typealias f_2 = androidx.compose.ui.Modifier
