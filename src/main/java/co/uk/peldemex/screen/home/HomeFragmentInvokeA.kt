/*
 * Callback that, when invoked, shows the held popup through the fragment's dialog manager, tagged
 * "PopupDialog".
 */
package co.uk.peldemex.screen.home

import app.popup.PopupDialogFragment

class HomeFragmentInvokeA(private val fragment: HomeFragment, private val item: PopupDialogFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.dialogFragmentManager.showDialog(item, "PopupDialog")
    }
}
