/*
 * Dismisses the popup dialog given at construction through the TorraRixFragment's
 * dialogFragmentManager when invoked.
 */
package app.home.ui

import co.uk.peldemex.screen.home.TorraRixFragment
import app.popup.PopupDialogFragment

// 以 Fragment 的對話框管理器顯示指定對話框
class TorraRixPurchaseAction(
    val fragment: TorraRixFragment,
    val selection: PopupDialogFragment
) : () -> Unit {
    override fun invoke() {
        fragment.dialogFragmentManager.dismiss(selection)
    }
}
