/*
 * Creates ScreenDataSource from the container's AppInfo, Settings2 and CoroutineScope; HiModule
 * binds ScreenDataSource to this object.
 */
package app.injection

import app.initialize.AppInfo
import mi.ScreenDataSource
import yh.Settings2
import kotlinx.coroutines.CoroutineScope

object MiAProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        ScreenDataSource(
            container.get<AppInfo>(),
            container.get<Settings2>(),
            container.get<CoroutineScope>()
        )

}
