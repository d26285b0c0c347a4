// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. An in-app message that slides in over the screen.
package com.dorsalin.sdk.view

import android.view.View
import android.widget.PopupWindow
import com.dorsalin.sdk.Dorsalin
import com.dorsalin.sdk.models.InAppMessagePayloadButton

class InAppMessageSlideIn(
    contentView: View,
    private val onButtonClick: (InAppMessagePayloadButton) -> Unit,
) : PopupWindow(contentView) {

    companion object {
        /** A button's click: recorded, handed on, then the message closes. */
        fun a(slideIn: InAppMessageSlideIn, button: InAppMessagePayloadButton, view: View?) {
            Dorsalin.onInAppMessageAction(button)
            slideIn.onButtonClick(button)
            slideIn.dismiss()
        }

        /** The close button's click. */
        fun b(slideIn: InAppMessageSlideIn, view: View?) {
            Dorsalin.onInAppMessageAction(null)
            slideIn.dismiss()
        }
    }
}
