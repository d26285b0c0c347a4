package evletra.callbacks

import android.widget.CompoundButton
import co.uk.peldemex.screen.evletra.RequestAssistanceActivity

/**
 * One listener per check box. caseIndex picks the branch, and any index above 15 falls to the else
 * branch, which updates disability types.
 */
class AssistanceCheckedListener(
    private val activity: RequestAssistanceActivity,
    private val caseIndex: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(_view: CompoundButton, `value`: Boolean) {
        val activity = this.activity
        // Every branch first pushes the current selection to the presenter, so that any follow-up
        // call in the branch runs against the new state.
        when (caseIndex) {
            0 -> with(activity) {
                presenter.setAssistancePoints(selectedAssistancePoints())
            }
            1 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            2 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            3 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            4 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            5 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            6 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            7 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
                // The date picker is shown only when this box is unchecked.
                if (!`value`) presenter.showDatePicker()
            }
            8 -> with(activity) {
                presenter.setAssistancePoints(selectedAssistancePoints())
            }
            9 -> with(activity) {
                presenter.setAssistancePoints(selectedAssistancePoints())
                if (!`value`) presenter.clearForm()
            }
            10 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
                // Checking saves preferences, and unchecking reloads them instead.
                if (`value`) presenter.onSavePreferences() else presenter.loadPreferences()
            }
            11 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
                if (`value`) presenter.onSavePreferences() else presenter.loadPreferences()
            }
            12 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            13 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            14 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            15 -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
            else -> with(activity) {
                presenter.setDisabilityTypes(selectedDisabilityTypes())
            }
        }
    }
}
