/*
 * Shows a loyalty treat from the offer held in modalOfferProvider. onViewTaken rewrites the
 * offer's terms text and passes it to the view; when no target offer is held, it falls back to an
 * error modal or a generic alert. onLinkClick classifies each tapped link, sends an analytics
 * event labelled with the offer's id and name, and opens the link if there is one. onDismiss
 * clears the shared holder before closing the view.
 */
package app.loyalty2

import app.analytics.AnalyticsEvents
import app.analytics2.AnalyticsTracker
import app.booking.DateTimeUtils
import app.booking.LinkType
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.config.SettingsStore
import app.presenter.AlertAction
import app.text.style.ResultHolder
import app.trace.NetworkTraceRepository
import app.ui.helpers.NavigationHelpers
import app.time.DateFormatException
import datetime.DateFormats
import state.ContextHolder
import state.ContextHolderImpl

class LoyaltyTreatPresenterImpl(
    dispatchers: RunnerContext,
    analyticsProvider: AnalyticsTracker,
    sessionManager: app.session2.AuthSessionGateway,
    configManager: ConfigManager,
    modalOfferProvider: ContextHolderImpl,
    private val linkHandler: ResultHolder,
    private val analyticsHelper: AnalyticsEvents,
    traceRepository: NetworkTraceRepository
) : LoyaltyTreatPresenter(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    private val configManager: SettingsStore = configManager

    private val modalOfferProvider: ContextHolder = modalOfferProvider

    private val formatter = DateTimeUtils()

    override fun onViewTaken() {
        // expiringToday is true only when daysUntilNow returns exactly 0 for the expiry date.
        modalOfferProvider.target?.let { offer ->
            val expiringToday = formatter.daysUntilNow(offer.displayRewardExpiryDate) == 0

            // Dates in the terms are rewritten as "d MMMM, yyyy:"
            val dateReplacedTerms = "[0-9]{1,2}/[0-9]{1,2}/([0-9]{4}|[0-9]{2})".toRegex().replace(offer.termsAndConditions) {
                val dateString = it.value
                try {
                    // Picks the pattern by match length: 8 characters means two-digit day, month
                    // and year, and 10 characters means a four-digit year. Other lengths, such as
                    // 9 for a one-digit day with a four-digit year, throw; the error is logged and
                    // the match is kept unchanged.
                    val dateFormat = when (dateString.length) {
                        8 -> DateFormats.formatter("dd/MM/yy")
                        10 -> DateFormats.formatter("dd/MM/yyyy")
                        else -> throw DateFormatException("")
                    }
                    "${dateFormat.parse(dateString).format("d MMMM, yyyy")}:"
                } catch (e: DateFormatException) {
                    logger.e("Date string unexpected length")
                    it.value
                }
            }

            // Runs after the date rewrite, so it never sees the original dates. A number like
            // 12.50 becomes 12 50, and the formatted dates contain no dots, so they are left
            // alone.
            val betterPoints = "[0-9]{1,2}\\.[0-9]{2}".toRegex().replace(dateReplacedTerms) { it.value.replace(".", " ") }

            // Each <br> in the terms becomes a newline before the body reaches the view.
            view.showTreat(offer, expiringToday, "<br>".toRegex().replace(betterPoints) { "\n" })
        } ?: run {
            // With no target offer, a held item is shown as an error modal. With neither, a
            // generic alert is shown, and its OK dismisses the screen.
            modalOfferProvider.item?.let { view.showErrorModal(it) } ?: run {
                view.showAlertDialogWithDefaults(configManager.errorTitle(), configManager.errorMessage(), AlertAction("OK") {
                    view.dismiss()
                })
            }
        }
    }

    /**
     * Clears the holder that onViewTaken reads from, then closes the view.
     */
    override fun onDismiss() {
        modalOfferProvider.clear()
        view.dismiss()
    }

    override fun onLinkClick(link: String?) {
        // A null link is tracked as Copy. A link counts as DeepLink only if its host equals the
        // configured app host and resolveDeepLink does not return UNKNOWN; otherwise it is
        // ExternalLink.
        val linkType = link?.let {
            val host = NavigationHelpers.parseUrl(link).host
            val isAppHost = host == configManager.appConfig().host
            val deepLink = linkHandler.resolveDeepLink(it)
            if (isAppHost && deepLink.type != LinkType.UNKNOWN) {
                "DeepLink"
            } else {
                "ExternalLink"
            }
        } ?: "Copy"

        // The label joins the offer id and name with " | ", dropping null or empty parts. For
        // example, id 42 and name Coffee give 42 | Coffee, and with no name just 42.
        analyticsHelper.trackSelectContent(
            linkType,
            listOf(modalOfferProvider.target?.getOfferId()?.toString(), modalOfferProvider.target?.getName())
                .filterNot { it?.isEmpty() ?: true }.joinToString(
                    separator = " | "
                )
        )

        // Only a non-null link is opened; the Copy case is tracked but opens nothing.
        link?.let {
            view.openUrl(it)
        }
    }
}
