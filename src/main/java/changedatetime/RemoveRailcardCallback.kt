package changedatetime

import co.uk.peldemex.screen.renratro.ChangeDateTimeActivity

/** Removes the railcard whose remove button was tapped; its code is not needed. */
class RemoveRailcardCallback(private val activity: ChangeDateTimeActivity) : (String) -> Unit {
    override fun invoke(code: String) {
        activity.presenter.onRemoveGarvoria()
    }
}
