// A small stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which
// Maven Central does not serve; written from the app's calls. What the display reports back about a shown message.
package com.google.firebase.inappmessaging

interface FirebaseInAppMessagingDisplayCallbacks
