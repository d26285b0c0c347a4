// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout fragment_loading_dialog.
package kotlinx.android.synthetic.main.fragment_loading_dialog

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import uk.co.icectoc.customer.R

val Fragment.loadingDialogMessage: TextView
    get() = requireView().findViewById<View>(R.id.loadingDialogMessage) as TextView

val Fragment.loadingDialogTitle: TextView
    get() = requireView().findViewById<View>(R.id.loadingDialogTitle) as TextView

val Fragment.loadingLayout: LinearLayout
    get() = requireView().findViewById<View>(R.id.loadingLayout) as LinearLayout
