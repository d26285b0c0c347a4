// A small stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which
// Maven Central does not serve; written from the app's calls. A message to show.
package com.google.firebase.inappmessaging.model

abstract class InAppMessage
