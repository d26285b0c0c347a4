package co.uk.peldemex.screen.journeys

import app.journey2.DismissAction
import app.journey2.FavouriteAction
import app.journey2.ToggleExpandAction

/**
 * A tap on the banner body runs the favourite action, the options tap toggles expansion, and
 * dismiss runs the dismiss action.
 */
class BannerActionHandler(
    private val dismissAction: DismissAction,
    private val toggleExpandAction: ToggleExpandAction,
    private val favouriteAction: FavouriteAction
) : HorizonNotificationBanner.BannerListener {

    override fun onBannerTapped() = favouriteAction.invoke()

    override fun onOptionsTapped() = toggleExpandAction.invoke()

    override fun onDismissTapped() = dismissAction.invoke()
}
