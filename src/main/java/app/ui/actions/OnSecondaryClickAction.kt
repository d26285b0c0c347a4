/*
 * Click handler that ignores the clicked View and calls onSecondaryClick on the holder's callback.
 */
package app.ui.actions

import android.view.View
import app.field.functions.FieldFunction

class OnSecondaryClickAction(val holder: UiPresenter<FieldFunction>) : (View) -> Unit {
    override fun invoke(it: View) {
        holder.callback.onSecondaryClick()
    }
}
