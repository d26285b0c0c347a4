/*
 * Assembles CampaignState from a fixed RetryPolicy, the cached ApiService and SessionManager2, and
 * two plain values taken from AppInfo and ScreenInfo.
 */
package app.injection

import app.campaign.ApiService
import app.campaign.CampaignState
import app.campaign.SessionManager2
import app.initialize.AppInfo
import app.initialize.ScreenInfo
import app.network.RetryPolicy

object BjIProvider : (Container) -> Any {

    /**
     * versionName and resolution are read only once, when CampaignState is first resolved, and
     * later lookups return that same cached object.
     */
    override fun invoke( container: Container ): Any =
            CampaignState(
                    RetryPolicy (
                            18,
                            0
                    ),
                    container.get<ApiService>(),
                    container.get<SessionManager2>(),
                    container.get<AppInfo>().versionName,
                    container.get<ScreenInfo>().resolution
            )

}
