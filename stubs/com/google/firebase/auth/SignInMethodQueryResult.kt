// A small stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven
// Central does not serve; written from the app's calls. No real sign-in: nobody is signed in here,
// so a sign-in completes without a user.
package com.google.firebase.auth

class SignInMethodQueryResult(val signInMethods: List<String>?)
