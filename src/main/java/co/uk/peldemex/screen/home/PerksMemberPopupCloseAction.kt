package co.uk.peldemex.screen.home

import app.popup.PopupDialogFragment

/** Close button of the "already a member" popup: closes it and opens the member's perks in the account tab. */
class PerksMemberPopupCloseAction(
    private val fragment: HomeFragment,
    private val dialog: PopupDialogFragment,
) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
        fragment.openMyAccount()
    }
}
