/*
 * Handles taps on two app settings rows, chosen by the kind number. Each branch logs an analytics
 * event and then asks the presenter's view to show web content, taking both its URL and its title
 * from the presenter's configManager.
 */
package app.listeners

import android.view.View
import app.analytics2.AnalyticsEvent
import app.booking.ui.WebViewParameters
import co.uk.peldemex.screen.appSettings.AppSettingsActivity

/**
 * kind 0 opens notification settings and any other value opens travel preferences. Both show
 * content whose URL and title come from configManager.
 */
class ClickListener(private val activity: AppSettingsActivity, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Only this branch attaches a screen_name parameter to its analytics event.
            0 -> activity.run {
                val singletonMap =
                    mapOf("screen_name" to "app_settings_screen")
                presenter.analyticsProvider.trackEvent(
                    AnalyticsEvent.NotificationContactSettingsTapped,
                    singletonMap
                )
                // The two false arguments are passed unchanged to WebViewParameters and
                // showContent, the same as in the travel preferences branch.
                presenter.view.showContent(
                    presenter.configManager.notificationSettingsUrl(),
                    WebViewParameters(
                        presenter.configManager.notificationSettingsTitle(),
                        false
                    ), false
                )
                Unit
            }
            else -> activity.run {
                // No parameter map is sent here, so this event carries no screen_name.
                presenter.analyticsProvider.trackEvent(AnalyticsEvent.TravelPreferencesTapped)
                presenter.view.showContent(
                    presenter.configManager.travelPreferencesUrl(),
                    WebViewParameters(
                        presenter.configManager.travelPreferencesTitle(),
                        false
                    ), false
                )
                Unit
            }
        }
    }
}
