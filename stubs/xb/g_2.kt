// Stand-in for a library dialog fragment under a shrunk name (its library is not known here): only the member the app calls.
package xb

import androidx.fragment.app.DialogFragment

open class g_2 : DialogFragment() {
    /** Its close button: dismisses the dialog. */
    fun T6() = dismiss()
}
