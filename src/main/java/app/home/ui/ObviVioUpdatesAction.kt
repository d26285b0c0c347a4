/*
 * Shows a live-updates modal on the HomeFragment's child fragment manager, with a submit action
 * built from the fragment, the journey and the dialog itself.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import app.modal.ModalDialogFragment
import journey2.Journey

// 顯示即時行程更新提示對話框
class ObviVioUpdatesAction(val fragment: HomeFragment) : Function2<Journey, Boolean, Unit> {
    override fun invoke(journey: Journey, scrollToImportantNotice: Boolean) {
        val dialog: ModalDialogFragment = app.journey2.liveUpdatesDialog(fragment.requireContext())
        // submitAction is set before show(), so it is already in place once the dialog appears.
        dialog.submitAction = JourneyRemovalAction(fragment, journey, dialog)
        dialog.show(fragment.childFragmentManager, "ObviVioUpdatesDialog")
    }
}
