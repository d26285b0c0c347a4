/*
 * Calls shareInstructions on the activity's current presenter each time it is invoked.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.DeviceWalletImportActivity

class DeviceWalletImportBackAction(private val activity: DeviceWalletImportActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.shareInstructions()
    }
}
