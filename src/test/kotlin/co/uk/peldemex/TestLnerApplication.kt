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
        // A device's runtime has a default uncaught-exception handler (it ends the app's process);
        // a test JVM has none, and Crashlytics' handler then calls System.exit, ending the whole
        // run (e.g. on the VerifyError that Firebase's measurement thread meets here). This one
        // reports the exception instead.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e ->
                System.err.println("Uncaught exception in $thread")
                e.printStackTrace()
            }
        }
        FirebaseApp.initializeApp(this)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        super.onCreate()
    }
}
