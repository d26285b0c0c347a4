/*
 * Applies an opt-out choice from a consent dialog, with no tracking-allowed check.
 */
package app.fragment.base

import app.analytics2.AnalyticsEvent
import co.uk.peldemex.BaseFragmentTab
import app.idfa.OptInStatus
import app.dialog.ConfirmDialogFragment
import privacy.AppContextHolder
import app.booking.ui.putStringPair

internal class IdfaOptOutAction(
    private val tab: BaseFragmentTab,
    private val dialogCallback: ConfirmDialogFragment
) : () -> Unit {
    override fun invoke() {
        // Logs the choice, turns off all three consents, stores OPTED_OUT and dismisses the
        // dialog; trackingOptedIn is left as it was.
        putStringPair("option_name", "opted_out", tab.analyticsProvider, AnalyticsEvent.IdfaModalOptionSelected)
        // Fails early when the Facebook SDK helper has not been injected yet
        tab.androidFacebookSdkHelper
        AppContextHolder.setAnalyticsConsent(false)
        AppContextHolder.setMarketingConsent(false)
        AppContextHolder.setPersonalisedConsent(false)
        tab.userTrackingOptInProvider.setOptInStatus(
            OptInStatus.OPTED_OUT
        )
        tab.dialogFragmentManager.dismiss(dialogCallback)
    }
}
