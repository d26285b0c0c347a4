package co.uk.peldemex

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.executor.GlideExecutor
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import java.util.concurrent.AbstractExecutorService
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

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
        // Play's measurement thread meets, while FirebaseApp starts, a VerifyError that only the JVM's
        // verifier raises. With crash reporting on, Crashlytics takes it for a fatal crash and then
        // waits for its settings, which it can't fetch offline, writing no log line after it. So crash
        // reporting starts off, as this start sets it at its end unless the user opted in.
        getSharedPreferences("com.google.firebase.crashlytics", MODE_PRIVATE).edit()
            .putBoolean("firebase_crashlytics_collection_enabled", false).commit()
        FirebaseApp.initializeApp(this)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(this)
        // Glide loads pictures on its own threads, so a load could end after its test and post its
        // result to the next test's main looper. Each test's Glide works on the thread that asks.
        val inTest = {
            GlideExecutor::class.java.getDeclaredConstructor(ExecutorService::class.java) // package-private
                .apply { isAccessible = true }.newInstance(InTestExecutor())
        }
        Glide.init(this, GlideBuilder().setSourceExecutor(inTest()).setDiskCacheExecutor(inTest()).setAnimationExecutor(inTest()))
        super.onCreate()
    }
}

/**
 * Runs Glide's work at once on the calling thread, so a picture load ends inside its test. The next
 * test's Glide.init shuts it down; then it drops what a finished test's screens still ask for.
 */
private class InTestExecutor : AbstractExecutorService() {
    @Volatile private var over = false
    override fun execute(command: Runnable) { if (!over) command.run() }
    override fun shutdown() { over = true }
    override fun shutdownNow(): List<Runnable> = emptyList<Runnable>().also { over = true }
    override fun isShutdown() = over
    override fun isTerminated() = over
    override fun awaitTermination(timeout: Long, unit: TimeUnit) = true
}
