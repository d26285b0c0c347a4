/*
 * Switches the billing form to manual entry: it sets the flag, logs a MANUAL event, clears the
 * address fields, and then shows the manual form.
 */
package evletra.callbacks

import billingaddress.BillingAddressEvent
import co.uk.peldemex.screen.evletra.BillingAddressEntryActivity

internal class ManualAddressAction(
    private val activity: BillingAddressEntryActivity
) : () -> Unit {

    override fun invoke() {
        activity.manualEntryActive = true
        activity.presenter.trackEvent(BillingAddressEvent.MANUAL, emptyMap())
        BillingAddressEntryActivity.clearAddressFields(activity)
        activity.showManualAddressForm()
    }
}
