package app.guard

import app.report.Comparable
import app.sdk.AppContextHolder
import app.sdk.JourneyDelegate
import app.util.FeatureManager
import java.util.Collections
import java.util.WeakHashMap

/**
 * Guarded contexts are held weakly, so an entry disappears once its context is otherwise
 * unreachable.
 */
object CrashGuard {
    val guardedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    var enabled = false

    fun reportCrash(context: Any, throwable: Throwable) {
        if (!enabled) return

        // The context is recorded whenever guarding is enabled; only logging and saving depend on
        // the journey check.
        guardedObjects.add(context)
        val provider = AppContextHolder
        if (JourneyDelegate.isEnabled()) {
            FeatureManager.logFeatureFromStackTrace(throwable)
            Comparable(throwable, Comparable.Kind.CrashShield).save()
        }
    }

    fun isGuarded(context: Any): Boolean {
        return guardedObjects.contains(context)
    }
}
