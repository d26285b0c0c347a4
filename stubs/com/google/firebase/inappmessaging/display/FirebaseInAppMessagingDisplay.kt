// Stand-in for Firebase In-App Messaging Display (not served): keeps the one message being shown.
package com.google.firebase.inappmessaging.display

import android.app.Activity
import com.google.firebase.inappmessaging.FirebaseInAppMessagingDisplayCallbacks
import com.google.firebase.inappmessaging.model.InAppMessage

class FirebaseInAppMessagingDisplay {
    var inAppMessage: InAppMessage? = null
    var callbacks: FirebaseInAppMessagingDisplayCallbacks? = null
    var activity: Activity? = null

    companion object {
        // A message arriving while another is shown is dropped.
        @JvmStatic
        fun a(display: FirebaseInAppMessagingDisplay, activity: Activity, message: InAppMessage, callbacks: FirebaseInAppMessagingDisplayCallbacks) {
            if (display.inAppMessage != null) return
            display.inAppMessage = message
            display.callbacks = callbacks
            display.activity = activity
        }
    }
}
