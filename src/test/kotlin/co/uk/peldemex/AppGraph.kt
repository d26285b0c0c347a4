package co.uk.peldemex

import android.app.Activity
import android.content.Intent
import android.os.Looper
import app.fragment.base.ProviderHolder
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

/** The next screen started that [wanted] names, waited for (others, and permission requests, which name none, are passed over). */
fun Activity.nextScreen(wanted: (String) -> Boolean = { true }): Intent? {
    var opened: Intent? = null
    idleUntil { opened = generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className?.let(wanted) == true }; opened != null }
    return opened
}
