/*
 * Decides whether the loyalty competition entry should be offered and records analytics when it is
 * shown. isCompetitionActive combines a configuration flag, the session type and the competition's
 * end date, while trackCompetitionView sends a fixed promotion event. The two methods share no
 * state beyond the injected dependencies, so they can be called in any order.
 */
package app.booking

import app.analytics2.AnalyticsEvent
import app.analytics2.AnalyticsTracker
import app.synorio.SynorioUserSession as SessionManager
import app.synorio.SessionManagerImpl
import app.config.ConfigManager
import app.config.SettingsStore
import app.util.DimensionUtils
import core.model.CompetitionsScreen
import dates.BookingDate
import app.time.Clock
import datetime.DateFormats
import app.time.TimeUtils
import services.AppServices

/**
 * Checks whether a loyalty competition is active and tracks analytics for it.
 */
class LoyaltyCompetitions(
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    appServices: AppServices
) {

    private val loyaltyStore: SettingsStore = configManager

    private val userPreferences: SessionManager = sessionManager

    private val clock: Clock = Clock.System

    val analytics: AnalyticsTracker = appServices

    fun trackCompetitionView(screen: CompetitionsScreen, creativeSlot: String) {
        // The competition id is embedded in the promotion name, while promotion_id stays constant
        // for every competition.
        val id = "Loyalty competition ID: ${screen.competitionId}"
        analytics.trackEvent(
            AnalyticsEvent.ViewPromotion,
            mapOf(
                Pair("promotion_id", "enter_loyalty_competition"),
                Pair("promotion_name", id),
                Pair("creative_slot", creativeSlot)
            )
        )
    }

    /**
     * Returns true only when competitions are enabled in settings, the session is SSO, and the end
     * date has not passed.
     */
    fun isCompetitionActive(competitionScreen: CompetitionsScreen): Boolean {
        val formatter = DateFormats.Factory.ofPattern("yyyy-MM-dd")
        val endDateStr = competitionScreen.endDate
        val endDate = if (endDateStr != null) {
            val date = DimensionUtils.parseDate(formatter, endDateStr)
            BookingDate(TimeUtils.toDate(date.dateTime))
        } else {
            // A missing end date makes stillActive false, so a competition without an end date is
            // never active.
            null
        }
        // The comparison uses <=, so the competition still counts as active at the moment now
        // equals the end date value.
        val stillActive = endDate != null && TimeUtils.toDate(clock.now()) <= endDate.value
        return (loyaltyStore.isLoyaltyCompetitionsEnabled() && userPreferences.isSsoSession() && stillActive)
    }
}
