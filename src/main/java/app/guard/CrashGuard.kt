/*
 * Records objects that were involved in a crash while the guard is enabled. When the SDK's
 * auto-log setting is on, it also reports the throwable. A weak-keyed set holds the contexts, so
 * one is forgotten once nothing else references it.
 */
package app.guard

import com.facebook.FacebookSdk as AppContextHolder
import com.facebook.internal.instrument.InstrumentData as Comparable
import app.util.FeatureManager
import java.util.Collections
import java.util.WeakHashMap

object CrashGuard {
    /**
     * The set is built on a `WeakHashMap`, so membership uses `equals` and `hashCode`, and an
     * entry disappears after its key is garbage-collected.
     */
    val guardedObjects: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    var enabled = false

    fun reportCrash(context: Any, throwable: Throwable) {
        // While disabled, nothing is recorded, so `isGuarded` stays false for new contexts.
        if (!enabled) return

        guardedObjects.add(context)
        val provider = AppContextHolder
        // The context is marked as guarded even when this reporting step is skipped.
        if (provider.getAutoLogAppEventsEnabled()) {
            FeatureManager.logFeatureFromStackTrace(throwable)
            Comparable.Builder.build(throwable, Comparable.Type.CrashShield).save()
        }
    }

    fun isGuarded(context: Any): Boolean {
        return guardedObjects.contains(context)
    }

    fun isCrashing(context: Any): Boolean = isGuarded(context)

    fun handle(context: Any, throwable: Throwable) = reportCrash(context, throwable)
}
