/*
 * Applies an opt-in choice from a consent dialog, but only while the tab's config allows tracking;
 * otherwise nothing happens and the dialog stays open.
 */
package app.fragment.base

import app.analytics2.AnalyticsEvent
import co.uk.peldemex.BaseFragmentTab
import app.idfa.OptInStatus
import app.dialog.ConfirmDialogFragment
import privacy.AppContextHolder
import app.booking.ui.putStringPair

internal class IdfaOptInAction(
    private val tab: BaseFragmentTab,
    private val dialogCallback: ConfirmDialogFragment
) : () -> Unit {
    override fun invoke() {
        if (tab.configManager.isTrackingAllowed()) {
            // Logs the choice before consents change, then turns on all three consents, marks
            // tracking as opted in, stores OPTED_IN and dismisses the dialog.
            putStringPair("option_name", "opted_in", tab.analyticsProvider, AnalyticsEvent.IdfaModalOptionSelected)
            // Fails early when the Facebook SDK helper has not been injected yet
            tab.androidFacebookSdkHelper
            AppContextHolder.setAnalyticsConsent(true)
            AppContextHolder.setMarketingConsent(true)
            AppContextHolder.setPersonalisedConsent(true)
            AppContextHolder.trackingOptedIn = true
            tab.userTrackingOptInProvider.setOptInStatus(
                OptInStatus.OPTED_IN
            )
            tab.dialogFragmentManager.dismiss(dialogCallback)
        }
    }
}
