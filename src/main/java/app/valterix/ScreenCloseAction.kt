package app.valterix

import kotlin.jvm.internal.Lambda

/**
 * Callback that tells the view to close the screen.
 */
internal class ScreenCloseAction(val presenter: ValteRixPresenter) : Lambda<Unit>(0), Function0<Unit> {
    /**
     * Reads the view when invoked, not when the action is built.
     */
    override fun invoke() {
        presenter.view.showLoyaltyCredit()
    }
}
