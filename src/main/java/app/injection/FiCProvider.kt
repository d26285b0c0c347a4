/*
 * Creates RepositoryC from AuthService, CampaignState, a CoroutineScope and Settings2. HiModule
 * registers it under RepositoryA, and CampaignState in turn pulls ApiService and SessionManager2
 * on first use.
 */
package app.injection

import app.campaign.AuthService
import app.campaign.CampaignState
import app.repository.RepositoryC
import yh.Settings2
import kotlinx.coroutines.CoroutineScope

object FiCProvider : (Container) -> Any {

    override fun invoke( container: Container ): Any =
            RepositoryC(
                    container.get<AuthService>(),
                    container.get<CampaignState>(),
                    container.get<CoroutineScope>(),
                    container.get<Settings2>()
            )

}
