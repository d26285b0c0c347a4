/*
 * Handles checked-state changes for three screens, choosing the screen by the kind number given at
 * construction and casting the target activity to match. Kind 0 is the app settings Facebook
 * toggle, kind 1 is terms acceptance on account creation, and any other value refreshes the ticket
 * review. Each branch reaches its screen's presenter through Kotlin run, so the target must really
 * be that activity type; otherwise the cast throws ClassCastException.
 */
package app.listeners

import android.widget.CompoundButton
import app.analytics2.AnalyticsEvent
import app.fragment.base.BaseActivity
import app.idfa.OptInStatus
import co.uk.peldemex.screen.appSettings.AppSettingsActivity
import co.uk.peldemex.screen.registration.SsoCreateAccountActivity
import co.uk.peldemex.screen.evletra.TicketReviewActivity
import tracking.AppContextHolder

class CheckedChangeListener(private val target: BaseActivity, private val kind: Int) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(compoundButton: CompoundButton, z: Boolean) {
        // Only 0 and 1 are matched explicitly, so an unexpected kind such as 5 falls into the
        // ticket review branch.
        when (kind) {
            0 -> {
                (target as AppSettingsActivity).run {
                    // Checking enables the Facebook SDK, ads and analytics flags and marks the
                    // user as opted in; unchecking clears the three flags but does not assign
                    // facebookOptedIn.
                    if (z) {
                        // fails fast when the injected helper has not been set
                        androidFacebookSdkHelper
                        AppContextHolder.setFacebookSdkEnabled(true)
                        AppContextHolder.setFacebookAdsEnabled(true)
                        AppContextHolder.setFacebookAnalyticsEnabled(true)
                        AppContextHolder.facebookOptedIn = true
                    } else {
                        // fails fast when the injected helper has not been set
                        androidFacebookSdkHelper
                        AppContextHolder.setFacebookSdkEnabled(false)
                        AppContextHolder.setFacebookAdsEnabled(false)
                        AppContextHolder.setFacebookAnalyticsEnabled(false)
                    }
                    // The same boolean drives the stored opt-in status, the analytics value and
                    // the view, so all three stay in step for one toggle.
                    val trackingOptInStatus2 =
                        if (z) OptInStatus.OPTED_IN else OptInStatus.OPTED_OUT
                    presenter.trackingOptInProvider.setOptInStatus(trackingOptInStatus2)
                    // The event carries the enum name, for example "OPTED_OUT" when the box is
                    // cleared.
                    presenter.analyticsProvider.trackEvent(
                        AnalyticsEvent.FacebookAnalyticsOptionSelected,
                        mapOf("Value" to trackingOptInStatus2.name)
                    )
                    presenter.view.setOptedIn(z)
                    Unit
                }
            }
            1 -> (target as SsoCreateAccountActivity).run {
                presenter.setTermsAccepted(z)
                Unit
            }
            else -> (target as TicketReviewActivity).run {
                presenter.onTicketsUpdated()
                Unit
            }
        }
    }
}
