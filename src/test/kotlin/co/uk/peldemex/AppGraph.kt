package co.uk.peldemex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.fragment.base.ProviderHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A member of the running app's graph (DefaultAppComponent), the same object its screens' presenters get. */
@Suppress("UNCHECKED_CAST")
fun <T> appGraph(name: String): T {
    val component = (RuntimeEnvironment.getApplication() as ProviderHolder).getProvider()
    val field = component.javaClass.getDeclaredField("$name\$delegate").apply { isAccessible = true }
    return (field.get(component) as Lazy<T>).value
}

/** Runs the main looper until [done] or [timeoutMs] (IO coroutines and the backend answer meanwhile). */
fun idleUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
    val deadline = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        if (System.currentTimeMillis() > deadline) return false
        Thread.sleep(50)
    }
}

/**
 * Runs the app's suspending [work] on the main thread as its presenters do, running the main looper
 * meanwhile, and returns its result; fails after [timeoutMs]. (A runBlocking on this thread would
 * wait forever for any step the work posts to the main looper, e.g. a token refresh, which runs on
 * Dispatchers.Main.)
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> onMain(timeoutMs: Long = 30_000, work: suspend () -> T): T {
    val running = CoroutineScope(Dispatchers.Main).async { work() }
    if (!idleUntil(timeoutMs) { running.isCompleted }) {
        running.cancel()
        fail("the app's work did not finish in $timeoutMs ms")
    }
    return running.getCompleted()
}

/** The next screen started that [wanted] names, waited for (others, and permission requests, which name none, are passed over). */
fun Activity.nextScreen(wanted: (String) -> Boolean = { true }): Intent? {
    var opened: Intent? = null
    idleUntil { opened = generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className?.let(wanted) == true }; opened != null }
    return opened
}
