// Stand-in for a Firebase internal step under a shrunk name that the first commit's copied Firebase code names (private in the served library): only the members that code calls.
package perf

import android.content.Context
import com.google.firebase.perf.session.PerfSession

/** Firebase Performance's session step under its shrunk name; it runs the library's own private step. */
object SessionManager {
    fun a(manager: com.google.firebase.perf.session.SessionManager, context: Context, session: PerfSession) {
        manager.javaClass.getDeclaredMethod("lambda\$setApplicationContext\$0", Context::class.java, PerfSession::class.java)
            .apply { isAccessible = true }.invoke(manager, context, session)
    }
}
