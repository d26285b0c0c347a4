// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. An in-app message shown as a dialog.
package com.dorsalin.sdk.view

import android.app.Dialog
import android.content.Context
import android.view.View
import com.dorsalin.sdk.Dorsalin
import com.dorsalin.sdk.models.InAppMessagePayloadButton

class InAppMessageDialog(
    context: Context,
    private val onButtonClick: (InAppMessagePayloadButton) -> Unit,
) : Dialog(context) {

    companion object {
        /** A button's click: recorded, handed on, then the message closes. */
        fun d(dialog: InAppMessageDialog, button: InAppMessagePayloadButton, view: View?) {
            Dorsalin.onInAppMessageAction(button)
            dialog.onButtonClick(button)
            dialog.dismiss()
        }
    }
}
