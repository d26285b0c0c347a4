/*
 * Builds DefaultEventEngine from SystemEventTracker, ScreenDataSource, Settings2, the RepositoryA
 * binding and a CoroutineScope. Resolving it cascades: SystemEventTracker needs both trackers, and
 * RepositoryA runs FiCProvider with its own dependencies.
 */
package app.injection

import fi.BannerDispatcher as RepositoryA
import mi.ScreenDataSource
import yh.Settings2
import hi.SystemEventTracker
import eventengine.DefaultEventEngine
import kotlinx.coroutines.CoroutineScope

object GiEProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
            DefaultEventEngine(
                    container.get<SystemEventTracker>(),
                    container.get<ScreenDataSource>(),
                    container.get<Settings2>(),
                    container.get<RepositoryA>(),
                    container.get<CoroutineScope>()
            )

}
