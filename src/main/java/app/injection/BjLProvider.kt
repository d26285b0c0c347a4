/*
 * Builds SessionManager2 from AppInfo, AuthService, Logger2 and a CoroutineScope, all resolved
 * through the container. Because Providers cache, it gets the same Logger2 instance as every other
 * consumer of that binding.
 */
package app.injection

import app.campaign.AuthService
import app.campaign.SessionManager2
import app.initialize.AppInfo
import logging.Logger2
import kotlinx.coroutines.CoroutineScope

object BjLProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
            SessionManager2(
                    container.get<AppInfo>(),
                    container.get<AuthService>(),
                    container.get<Logger2>(),
                    container.get<CoroutineScope>()
            )

}
