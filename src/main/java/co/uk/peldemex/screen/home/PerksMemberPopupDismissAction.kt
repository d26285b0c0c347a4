package co.uk.peldemex.screen.home

import app.popup.PopupDialogFragment

/** The "already a member" popup was dismissed without its button: it just closes. */
class PerksMemberPopupDismissAction(
    private val fragment: HomeFragment,
    private val dialog: PopupDialogFragment,
) : () -> Unit {
    override fun invoke() {
        if (fragment.isAdded) dialog.dismissAllowingStateLoss()
    }
}
