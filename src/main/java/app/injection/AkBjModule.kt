/*
 * Registers five bindings (Logger2, AuthService, SessionManager2, ApiService, CampaignState) by
 * writing providers straight into the receiving registry's map. Nothing is built here: each
 * provider runs only when a Container first resolves its type. Entry order therefore doesn't
 * matter, but CampaignState's provider needs the ApiService and SessionManager2 entries to be
 * resolvable.
 */
package app.injection

import app.campaign.ApiService
import app.campaign.AuthService
import app.campaign.CampaignState
import app.campaign.SessionManager2
import logging.Logger2

/**
 * Each assignment replaces any earlier entry for the same class in the registry.
 */
val AkBjModule: BindingRegistry.() -> Unit = {

    bindings[Logger2::class.java] =
        Provider (
            create = AkEProvider
        )

    bindings[AuthService::class.java] =
        Provider (
            create = BjXProvider
        )

    bindings[SessionManager2::class.java] =
            Provider (
                    create = BjLProvider
            )

    bindings[ApiService::class.java] =
            Provider (
                    create = BjHProvider
            )

    bindings[CampaignState::class.java] =
            Provider (
                    create = BjIProvider
            )

}
