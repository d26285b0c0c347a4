/*
 * Calls showLoading on the receiver; the cast throws ClassCastException unless the receiver is a
 * BillingAddressEntryActivity.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.BillingAddressEntryActivity

class CloseSelfReference(
    private val receiver: Any,
) : () -> Unit {
    override fun invoke() = (receiver as BillingAddressEntryActivity).showLoading()
}
