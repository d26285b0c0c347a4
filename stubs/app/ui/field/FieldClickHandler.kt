// Stand-in for an internal type of the feedback SDK's form fields (the SDK is not served): only the members the app calls.
package app.ui.field

import android.view.View

/** Takes the clicks on a form field's view. */
interface FieldClickHandler {
    fun onClick(view: View)

    companion object {
        @JvmStatic
        fun onFieldClicked(handler: FieldClickHandler, view: View) = handler.onClick(view)
    }
}
