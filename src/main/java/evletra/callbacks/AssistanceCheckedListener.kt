/*
 * Routes a checkbox change on the request-assistance screen to its presenter, with caseIndex,
 * fixed when the listener is built, picking the branch. Every branch first re-reads the full
 * current selection from the activity and pushes it: assistance points for cases 0, 8 and 9, and
 * disability types for every other index. The presenter therefore always gets the whole list
 * rather than a single toggle. A few cases then also act on the new checked state.
 */
package evletra.callbacks

import android.widget.CompoundButton
import co.uk.peldemex.screen.evletra.RequestAssistanceActivity

class AssistanceCheckedListener(
    private val activity: RequestAssistanceActivity,
    private val caseIndex: Int
) : CompoundButton.OnCheckedChangeListener {
    /**
     * The second parameter is the box's new checked state: true when it has just been checked and
     * false when it has just been unchecked.
     */
    override fun onCheckedChanged(_view: CompoundButton, `value`: Boolean) {
        val activity = this.activity
        // Any index outside 0 to 15 falls to the else branch, which behaves like the plain
        // disability-type cases.
        when (caseIndex) {
            0 -> with(activity) {
                presenter.setAssistancePoints(getSelectedAssistancePoints())
            }
            1 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            2 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            3 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            4 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            5 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            6 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            7 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
                // Case 7 opens the date picker only when the box is being unchecked; checking it
                // does nothing more.
                if (!`value`) presenter.showDatePicker()
            }
            8 -> with(activity) {
                presenter.setAssistancePoints(getSelectedAssistancePoints())
            }
            9 -> with(activity) {
                presenter.setAssistancePoints(getSelectedAssistancePoints())
                // Unchecking case 9 clears the form only after the assistance points have been
                // pushed, so the clear follows the updated selection.
                if (!`value`) presenter.clearForm()
            }
            10 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
                // Cases 10 and 11 save preferences when checked and reload them when unchecked.
                if (`value`) presenter.onSavePreferences() else presenter.loadPreferences()
            }
            11 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
                if (`value`) presenter.onSavePreferences() else presenter.loadPreferences()
            }
            12 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            13 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            14 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            15 -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
            else -> with(activity) {
                presenter.setDisabilityTypes(getSelectedDisabilityTypes())
            }
        }
    }
}
