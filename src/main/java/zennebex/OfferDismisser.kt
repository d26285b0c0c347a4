/*
 * Callable that calls dismiss on the given ZenneBexActivity when invoked.
 */
package zennebex

import co.uk.peldemex.screen.zenneBex.ZenneBexActivity

class OfferDismisser(private val activity: ZenneBexActivity) : () -> Unit {
    override fun invoke() {
        activity.dismiss()
    }
}
