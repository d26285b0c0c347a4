// A small stand-in for Firebase Authentication (com.google.firebase:firebase-auth), which Maven
// Central does not serve; written from the app's calls. No real sign-in: nobody is signed in here,
// so a sign-in completes without a user.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

interface UserInfo {
    val displayName: String?
}

class FirebaseUser(
    val email: String?,
    override val displayName: String?,
    val providerData: List<UserInfo>,
    private val idToken: String?,
) : UserInfo {
    fun getIdToken(forceRefresh: Boolean): Task<GetTokenResult> = Tasks.forResult(GetTokenResult(idToken))
}

class GetTokenResult(val token: String?)
