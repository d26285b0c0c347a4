// Stand-in for a library callback interface under a shrunk name (implemented by a merged class of
// library code): only the members the app calls.
package z3

import android.view.View

/** A callback with a view ([a]) and one without ([d]). */
interface v0_2 {
    fun a(view: View)

    fun d()
}
