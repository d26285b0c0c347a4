/*
 * Resets the billing-address screen to search mode. The static helper clears the address fields
 * and the search view is shown; errors are then cleared only for the first address line, city and
 * postcode.
 */
package evletra.callbacks

import billingaddress.BillingAddressField
import co.uk.peldemex.screen.evletra.BillingAddressEntryActivity

class BillingAddressInitializer(
    val activity: BillingAddressEntryActivity
) : () -> Unit {
    override fun invoke() {
        with(activity) {
            BillingAddressEntryActivity.clearAddressFields(this)
            showAddressSearch()

            listOf(BillingAddressField.BILLING_ADDRESS_ONE, BillingAddressField.CITY, BillingAddressField.POSTCODE).forEach { clearFieldError(it) }
        }
    }
}
