/*
 * Each invoke forwards to onCloseClicked on the activity's current presenter.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.ThirdPartyAppImportActivity

class ThirdPartyAppImportBackAction(private val activity: ThirdPartyAppImportActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onCloseClicked()
    }
}
