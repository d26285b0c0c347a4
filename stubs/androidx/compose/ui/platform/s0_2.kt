// Stand-in for Jetpack Compose's Android composition locals under their shrunk compiled name.
package androidx.compose.ui.platform

object s0_2 {
    /** LocalConfiguration. */
    val a_5 get() = LocalConfiguration

    /** LocalContext. */
    val b_4 get() = LocalContext
}

object d2_2 {
    /** No inspector information. */
    val a_5 get() = NoInspectorInfo
}
