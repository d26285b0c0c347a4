/*
 * Fetches CMS static data once and spreads its fields over the presenter's state and view. On
 * success, the check-in texts and the reservation message are stored on the presenter. Each
 * nullable banner either shows its content or triggers its own fallback view call. The header
 * image is preloaded only when needed, and the promotions are updated last. On failure, the user
 * sees a toast and the same text is logged.
 */
package core.screen.home

import app.booking.ui.Result

suspend fun fetchCmsStaticData(presenter: HomePresenter) {
    when (val result = presenter.cmsStaticDataProvider.fetchStaticData()) {
        is Result.Success -> {
            result.data.apply {
                // A missing message leaves the earlier presenter value unchanged and does not
                // clear it.
                checkIn.message?.also {
                    presenter.seatsConfirmMessage = it
                }
                checkIn.notificationMessage?.also {
                    presenter.checkInMessage = it
                }
                // `also` returns its non-null receiver, so each elvis fallback runs only when that
                // field is null.
                mi5ThreatLevelBannerText?.also {
                    presenter.view.showTitle(it)
                } ?: presenter.view.hideSummary()
                disruptionMessage?.also { message ->
                    presenter.view.showOfferDetails(
                            message.alertTitle,
                            message.message,
                            presenter.bannerColourTheme(colour = message.alertColour)
                    )
                } ?: presenter.view.clearOffers()
                serviceIndicatorBanner?.also { indicatorBanner ->
                    val serviceLabel = "Route status: " + indicatorBanner.serviceDescription
                    presenter.view.showLegOffers(
                            serviceLabel,
                            indicatorBanner.serviceDisruptions,
                            presenter.bannerColourTheme(colour = indicatorBanner.serviceStatusColour)
                    )
                } ?: presenter.view.showEmptyState()
                maintenanceWarning?.also { warning ->
                    presenter.view.showMaintenanceMessage(warning.message)
                } ?: presenter.view.showRetryButton()
                presenter.reservationMandatoryMessage = garteVioScreen.mandatoryReservationsExplanation
                val header = homeScreenHeader
                // The header image is preloaded only when no destination image URL is set.
                if (presenter.destinationImageUrl == null) {
                    presenter.view.preloadHeaderImage(header.image)
                }
                presenter.updateCmsPromotions((result.data))
            }
        }
        is Result.Failure -> {
            // The failure branch leaves all presenter state and banners unchanged.
            presenter.toastService.show("Could not fetch CMS static data")
            presenter.logger.log("Could not fetch CMS static data")
        }
    }
}
