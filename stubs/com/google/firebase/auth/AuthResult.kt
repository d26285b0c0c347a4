// A small stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven
// Central does not serve; written from the app's calls. No real sign-in: nobody is signed in here,
// so a sign-in completes without a user.
package com.google.firebase.auth

class AuthResult(private val signedInUser: FirebaseUser?) {

    val user: FirebaseUser? get() = signedInUser

    // Callers use both spellings, the property and the Java-style getter.
    @JvmName("userOrNull")
    fun getUser(): FirebaseUser? = signedInUser
}
