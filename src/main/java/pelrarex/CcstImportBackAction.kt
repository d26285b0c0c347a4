/*
 * A no-argument action that calls onBackClicked on the activity's presenter, which is read at each
 * invoke.
 */
package pelrarex

import co.uk.peldemex.screen.pelraRex.CcstImportActivity

class CcstImportBackAction(private val activity: CcstImportActivity) : Function0<Unit> {
    override fun invoke() {
        activity.presenter.onBackClicked()
    }
}
