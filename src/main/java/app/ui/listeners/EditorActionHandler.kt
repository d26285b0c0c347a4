/*
 * Handles one keyboard editor listener for three screens, with the screen chosen by an integer
 * fixed at construction. Each branch acts on only one IME action and otherwise returns false, so
 * the system handles the key as usual. The login branch submits the login, the PIN branch runs a
 * PinEntryAction on the typed PIN, and the location branch passes the search box text to the
 * presenter. The login and location branches then hide the keyboard.
 */
package app.ui.listeners

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.util.DimensionUtils
import co.uk.peldemex.screen.login.CbeLoginFragment
import co.uk.peldemex.screen.evletra.applypromotion.MireLinEntryActivity
import co.uk.peldemex.screen.searchform.LocationSelectionActivity
import com.google.android.material.textfield.TextInputEditText
import ui.promotion.PinEntryAction
import uk.co.icectoc.customer.R

/**
 * Handles keyboard editor actions for the login, promotion PIN entry and location search screens.
 */
class EditorActionHandler(private val target: Any, private val kind: Int) :
    TextView.OnEditorActionListener {
    /**
     * `kind` fixes the target type: 0 is CbeLoginFragment, 1 is MireLinEntryActivity, any
     * other value is LocationSelectionActivity. A mismatched target throws ClassCastException.
     * Returning true consumes the action.
     */
    override fun onEditorAction(view: TextView, i: Int, event: KeyEvent?): Boolean {
        when (kind) {
            0 -> {
                val fragment = target as CbeLoginFragment
                return if (i == EditorInfo.IME_ACTION_DONE) {
                    // Submits login through the fragment's presenter, passing its
                    // `disableLoyaltyScreen` value, before the keyboard is dismissed.
                    fragment.presenter.onLoginClick(fragment.disableLoyaltyScreen)
                    DimensionUtils.hideKeyboard(view)
                    true
                } else false
            }
            1 -> {
                val activity = target as MireLinEntryActivity
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // The PIN is read from the pinEntryEditText field rather than from `view`; a
                    // null or blank value falls through to false and no action runs.
                    val str = activity.findViewById<TextInputEditText>(R.id.pinEntryEditText).text?.toString()
                    if (!str.isNullOrBlank()) {
                        val action = PinEntryAction(activity, str, view)
                        action()
                        return true
                    }
                }
                return false
            }
            else -> {
                val activity = target as LocationSelectionActivity
                return if (i == EditorInfo.IME_ACTION_SEARCH) {
                    val presenter = activity.presenter
                    presenter.onStationRemoved(activity.findViewById<EditText>(R.id.searchBox).text.toString())
                    DimensionUtils.hideKeyboard(view)
                    // Returns false even after handling search, so the search action is not
                    // consumed and default IME handling still runs.
                    false
                } else false
            }
        }
    }

}
