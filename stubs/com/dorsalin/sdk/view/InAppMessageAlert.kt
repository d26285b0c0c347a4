// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. An in-app message shown as a system alert dialog.
package com.dorsalin.sdk.view

import android.content.DialogInterface
import com.dorsalin.sdk.Dorsalin
import com.dorsalin.sdk.models.InAppMessagePayloadButton

class InAppMessageAlert {

    companion object {
        /** A button of the alert [dialog]: recorded, handed to [onButtonClick], then the alert closes. */
        fun b(
            alert: InAppMessageAlert,
            onButtonClick: (InAppMessagePayloadButton) -> Unit,
            button: InAppMessagePayloadButton,
            dialog: DialogInterface,
            which: Int
        ) {
            Dorsalin.onInAppMessageAction(button)
            onButtonClick(button)
            dialog.dismiss()
        }
    }
}
