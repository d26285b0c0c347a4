/*
 * Combines the cached AppStateTracker and CrashTracker into a SystemEventTracker; both must be
 * bound, as HiModule does.
 */
package app.injection

import hi.AppStateTracker
import hi.CrashTracker
import hi.SystemEventTracker

object HProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        SystemEventTracker (
            container.get<AppStateTracker>(),
            container.get<CrashTracker>()
        )

}
