package co.uk.peldemex

import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp

/**
 * The app as the device starts it: there the manifest's FirebaseInitProvider and FacebookInitProvider
 * set up their SDKs before Application.onCreate; Robolectric runs no content provider first, so this
 * does their step.
 */
class TestLnerApplication : LnerApplication() {
    override fun onCreate() {
        FirebaseApp.initializeApp(this)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        super.onCreate()
    }
}
