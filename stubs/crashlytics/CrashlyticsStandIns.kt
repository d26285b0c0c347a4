// Stand-ins for Crashlytics internal steps under their shrunk names (private in the served library): only the members the copied code calls.
package crashlytics

import com.google.android.gms.tasks.Task
import com.google.firebase.inject.Provider
import java.util.concurrent.atomic.AtomicReference

/** Holds the native crash component once it becomes available. */
class CrashlyticsNativeComponentDeferredProxy {
    val availableNativeComponent = AtomicReference<Any?>()

    companion object {
        @JvmStatic
        fun a(proxy: CrashlyticsNativeComponentDeferredProxy, provider: Provider<Any?>) {
            proxy.availableNativeComponent.set(provider.get())
        }
    }
}

/** Reports crash reports and hears back when one has been sent. */
class SessionReportingCoordinator {
    companion object {
        /** True when the report was sent. */
        @JvmStatic
        fun a(coordinator: SessionReportingCoordinator, task: Task<Any?>): Boolean = task.isSuccessful
    }
}
