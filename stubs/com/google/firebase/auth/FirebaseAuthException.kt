// A small stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven
// Central does not serve; written from the app's calls. No real sign-in: nobody is signed in here,
// so a sign-in completes without a user.
package com.google.firebase.auth

open class FirebaseAuthException(private val code: String, message: String) : Exception(message) {

    val errorCode: String get() = code

    // Callers use both spellings, the property and the Java-style getter.
    @JvmName("errorCodeOf")
    fun getErrorCode(): String = code
}

class FirebaseAuthUserCollisionException(code: String, message: String, private val email: String?) :
    FirebaseAuthException(code, message) {
    fun getEmail(): String? = email
}
