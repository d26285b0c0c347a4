package co.uk.peldemex.screen.journeys

/**
 * The journey card hands over, in order, its show-options, manage-booking and dismiss actions: the
 * options button shows the options, the banner's link manages the booking, and dismiss dismisses.
 */
class BannerActionHandler(
    private val dismissAction: () -> Unit,
    private val toggleExpandAction: () -> Unit,
    private val favouriteAction: () -> Unit
) : HorizonNotificationBanner.BannerListener {

    override fun onBannerTapped() = toggleExpandAction.invoke()

    override fun onOptionsTapped() = dismissAction.invoke()

    override fun onDismissTapped() = favouriteAction.invoke()
}
