package co.uk.peldemex.screen.popupDialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.popup.PopupDialogFragment

/**
 * Custom LayoutManager which turns scrolling off if popup dialog is unclosable
 */
class PopupLayoutManager(
        private val owner: PopupDialogFragment
) : LinearLayoutManager(owner.requireContext(), RecyclerView.VERTICAL, false) {
    /**
     * Scrolling is reported as off while the owner is not closable, whatever the base class would
     * return.
     */
    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && owner.closable
    }
}
