/*
 * Click handler that ignores the clicked View and calls onPrimaryClick on the holder's callback.
 */
package app.ui.actions

import android.view.View
import app.field.functions.FieldFunction

class OnPrimaryClickAction(val holder: UiPresenter<FieldFunction>) : (View) -> Unit {
    override fun invoke(it: View) {
        holder.callback.onPrimaryClick()
    }
}
