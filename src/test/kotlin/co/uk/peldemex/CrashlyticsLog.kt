package co.uk.peldemex

import android.content.Context
import android.os.Looper
import com.google.firebase.FirebaseApp
import java.io.File
import org.robolectric.Shadows.shadowOf

/**
 * The Crashlytics log of the running session, as Crashlytics writes it (files/.crashlytics.v3/…/userlog);
 * services.AppServices leaves every analytics event's name there. Firebase keeps the context of the
 * first test of a class (FirebaseApp is process-wide), so the files are under that one.
 */
@Suppress("UNUSED_PARAMETER")
private fun crashlyticsLog(context: Context): String =
    File(FirebaseApp.getInstance().applicationContext.filesDir, ".crashlytics.v3").walk().filter { it.isFile && it.name == "userlog" }
        .joinToString("\n") { it.readBytes().toString(Charsets.ISO_8859_1) }

/**
 * Crashlytics opens its session on a worker thread after the app's start and drops log lines written
 * before that (on a device the user acts long after the start); waits until the session's log is open
 * and all lines logged so far are on disk (one writer thread, so a marker line comes after them).
 */
fun awaitCrashlyticsLog(context: Context) {
    val marker = "test-session-open-" + System.nanoTime()
    idleUntil(10_000) {
        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().log(marker)
        Thread.sleep(200)
        crashlyticsLog(context).contains(marker)
    }
}

/** How many times [entry] is in the Crashlytics log now. */
fun crashlyticsLogCount(context: Context, entry: String): Int =
    Regex("\\b" + Regex.escape(entry) + "\\b").findAll(crashlyticsLog(context)).count()

/** Whether [entry] is in the Crashlytics log at least [times] times; waits up to [timeoutMs] for the disk writer. */
fun crashlyticsLogHas(context: Context, entry: String, times: Int = 1, timeoutMs: Long = 5000): Boolean =
    idleUntil(timeoutMs) { crashlyticsLogCount(context, entry) >= times }
