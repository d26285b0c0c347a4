// Stand-in for a Remote Config activation step under its shrunk name (private in the served library): only the member the copied code calls.
package remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object FirebaseRemoteConfig {
    /** Once both loads are done: true when fresh configs were fetched and can be activated. */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun h(fetchedConfigs: Task<*>, completed: Task<*>): Task<Boolean> =
        Tasks.forResult(fetchedConfigs.isSuccessful && fetchedConfigs.result != null)
}
