/*
 * Registers the event-tracking bindings: crash and app-state trackers, the system event tracker
 * built from them, ScreenDataSource, RepositoryA, DefaultEventEngine and Clock. Entries only hold
 * Providers, so their order is free. DefaultEventEngine depends on every entry here except Clock,
 * plus Settings2 and a CoroutineScope bound outside this module.
 */
package app.injection

import app.campaign.Clock
import fi.BannerDispatcher as RepositoryA
import mi.ScreenDataSource
import hi.AppStateTracker
import hi.CrashTracker
import hi.SystemEventTracker
import eventengine.DefaultEventEngine

/**
 * RepositoryA is an import alias, so its entry is keyed by BannerDispatcher's class.
 */
val HiModule: BindingRegistry.() -> Unit = {

    bindings[CrashTracker::class.java] =
        Provider (
                create = CrashTrackerProvider
        )

    bindings[AppStateTracker::class.java] =
        Provider (
                create = DProvider
        )

    bindings[SystemEventTracker::class.java] =
        Provider (
                create = HProvider
        )

    bindings[ScreenDataSource::class.java] =
        Provider (
                create = MiAProvider
        )

    bindings[RepositoryA::class.java] =
        Provider (
                create = FiCProvider
        )

    bindings[DefaultEventEngine::class.java] =
        Provider (
            create = GiEProvider
        )

    bindings[Clock::class.java] =
        Provider (
                create = BjNProvider
        )
}
