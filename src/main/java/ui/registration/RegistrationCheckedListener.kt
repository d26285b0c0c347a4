package ui.registration

import android.widget.CompoundButton
import co.uk.peldemex.screen.registration.CreateAccountActivity

/**
 * Represents a class responsible for handling checked listeners inside the [CreateAccountActivity].
 *
 * @param type denotes the type of checker, which should have a constant value.
 * @param activity the [CreateAccountActivity] corresponding to the current instance.
 */
internal class RegistrationCheckedListener(
    private val activity: CreateAccountActivity,
    private val type: Int
) : CompoundButton.OnCheckedChangeListener {
    /**
     * Called when the checked state of a compound button has changed.
     *
     * @param buttonView The compound button view whose state has changed.
     * @param isChecked  The new checked state of buttonView.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only type 0 drives terms acceptance. Every other value is passed to setLoading with the
        // same checked state.
        when (type) {
            TERMS_AND_CONDITIONS_CHECK_BOX -> activity.presenter.setTermsAccepted(isChecked)
            else -> activity.presenter.setLoading(isChecked)
        }
    }

    private companion object {
        const val TERMS_AND_CONDITIONS_CHECK_BOX = 0
    }
}
