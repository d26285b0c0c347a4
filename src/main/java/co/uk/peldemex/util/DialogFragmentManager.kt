/*
 * Gates dialog show and dismiss calls on the host's lifecycle state. The host must register this
 * observer with a lifecycle. ON_RESUME sets the flag, then replays queued dismissals and then
 * queued shows. ON_PAUSE clears the flag, and ON_DESTROY drops both queues without acting on them.
 * Dismissing a dialog that is still waiting in the show queue removes it from that queue and does
 * not queue a dismissal.
 */
package co.uk.peldemex.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.sytero.PopupMessageDisplayData
import app.popup.PopupDialogFragment
import uk.co.icectoc.customer.R

/**
 * Shows and dismisses dialogs only while the host is resumed; requests made
 * while paused are queued and replayed on resume.
 */
@Suppress("unused")
class DialogFragmentManager(
    private val fragmentManager: FragmentManager,
): LifecycleObserver {

    /**
     * Starts false, so any request made before the first ON_RESUME reaches this observer is
     * queued.
     */
    private var resumed: Boolean = false
    private val pendingShows: MutableList<PendingDialog> = mutableListOf()
    private val pendingDismissals: MutableList<DialogFragment> = mutableListOf()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        pendingShows.clear()
        pendingDismissals.clear()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        resumed = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        resumed = true
        // Dismissals replay before shows. So a dialog that was dismissed and then shown again
        // while paused ends up shown, which matches the order of the calls.
        pendingDismissals.apply {
            forEach(DialogFragment::dismiss)
            clear()
        }
        pendingShows.apply {
            forEach { it.dialog.show(fragmentManager, it.tag) }
            clear()
        }
    }

    fun dismiss(dialogFragment: DialogFragment) {
        // While paused, a dialog still in the show queue is simply removed from it. Only a dialog
        // that is not queued there is added to the dismissal queue.
        when {
            // A dialog already being removed is not dismissed again. Any queued show with the same
            // tag is dropped, matched by tag rather than by instance.
            dialogFragment.isRemoving -> pendingShows.removeAll { it.tag == dialogFragment.tag }
            resumed -> dialogFragment.dismiss()
            else -> if (!pendingShows.removeAll { it.dialog === dialogFragment }) pendingDismissals += dialogFragment
        }
    }

    fun showDialog(dialogFragment: DialogFragment, tag: String) {
        if (resumed) dialogFragment.show(fragmentManager, tag)
        else pendingShows += PendingDialog(dialog = dialogFragment, tag = tag)
    }

    fun showMaintenanceWarning(message: String) {
        val dialog = PopupDialogFragment().apply {
            messages = listOf(PopupMessageDisplayData("", message = message, prominentTitle = true))
            // Inside apply, `this` is the popup, so both callbacks go through the manager's
            // lifecycle-aware dismiss and not straight to DialogFragment.dismiss.
            closeButtonClickCallback = { dismiss(this) }
            dismissCallback = { dismiss(this) }
            headerResId = R.string.maintenance_warning_title
            iconResId = R.drawable.ic_maintenance
            closable = false
            buttonTextResId = R.string.dismiss_maintenance_warning_label
        }
        // The tag becomes "MaintenanceWarningPopupDialog", which is the value the isRemoving
        // branch of dismiss compares against.
        showDialog(dialog, tag = "MaintenanceWarning".plus("PopupDialog"))
    }

    /**
     * Removal from the queue goes by tag or by instance identity, never by data-class equality.
     */
    private data class PendingDialog(val dialog: DialogFragment, val tag: String)
}
