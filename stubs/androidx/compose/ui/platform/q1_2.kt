// Stand-in names: Compose UI's composition locals and ViewConfiguration under their shrunk compiled
// names, pointed at the real ones.
package androidx.compose.ui.platform

object q1_2 {
    @JvmField
    val e_4 = LocalDensity

    @JvmField
    val k_3 = LocalLayoutDirection

    @JvmField
    val p_3 = LocalViewConfiguration
}

typealias q3_2 = ViewConfiguration
