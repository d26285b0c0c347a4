// A small stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which
// Maven Central does not serve; written from the app's calls. The component that shows a message.
package com.google.firebase.inappmessaging

import com.google.firebase.inappmessaging.model.InAppMessage

interface FirebaseInAppMessagingDisplay {
    fun displayMessage(inAppMessage: InAppMessage, callbacks: FirebaseInAppMessagingDisplayCallbacks)
}
