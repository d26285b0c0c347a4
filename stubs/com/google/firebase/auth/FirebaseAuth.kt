// A small stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven
// Central does not serve; written from the app's calls. No real sign-in: nobody is signed in here,
// so a sign-in completes without a user.
package com.google.firebase.auth

import android.app.Activity
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseAuth private constructor() {

    var currentUser: FirebaseUser? = null
        private set

    /** No sign-in is ever left waiting for an activity result. */
    val pendingAuthResult: Task<AuthResult>? get() = null

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> = Tasks.forResult(AuthResult(currentUser))

    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> =
        Tasks.forResult(AuthResult(currentUser))

    /** No accounts are known here, so no email has sign-in methods. */
    fun fetchSignInMethodsForEmail(email: String): Task<SignInMethodQueryResult> =
        Tasks.forResult(SignInMethodQueryResult(emptyList()))

    fun signOut() {
        currentUser = null
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
