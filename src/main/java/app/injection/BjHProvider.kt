/*
 * Builds ApiService from the container's AuthService, Analytics and Settings2. Each is resolved
 * and cached before the constructor runs, and any missing binding throws.
 */
package app.injection

import app.analytics.Analytics
import app.campaign.ApiService
import app.campaign.AuthService
import yh.Settings2

object BjHProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
            ApiService(
                    container.get<AuthService>(),
                    container.get<Analytics>(),
                    container.get<Settings2>()
            )

}
