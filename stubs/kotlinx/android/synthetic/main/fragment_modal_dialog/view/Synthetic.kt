// Replacement for the removed kotlinx.android.synthetic plugin (Kotlin Android Extensions): view accessors for layout fragment_modal_dialog.
package kotlinx.android.synthetic.main.fragment_modal_dialog.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import co.uk.peldemex.layout.CustomSubmitButton
import uk.co.icectoc.customer.R

/**
 * Throws when this view has no child with the id, where the plugin's accessor gives null.
 */
val View.back: TextView
    get() = findViewById<View>(R.id.back) as TextView

val View.bodyText: TextView
    get() = findViewById<View>(R.id.bodyText) as TextView

val View.buttonSuccessText: TextView
    get() = findViewById<View>(R.id.buttonSuccessText) as TextView

val View.enteredEmail: TextView
    get() = findViewById<View>(R.id.enteredEmail) as TextView

val View.layoutModal: View
    get() = findViewById<View>(R.id.layoutModal) as View

val View.modalIcon: ImageView
    get() = findViewById<View>(R.id.modalIcon) as ImageView

val View.submitButton: CustomSubmitButton
    get() = findViewById<View>(R.id.submitButton) as CustomSubmitButton

val View.successButton: View
    get() = findViewById<View>(R.id.successButton) as View

val View.title: TextView
    get() = findViewById<View>(R.id.title) as TextView
