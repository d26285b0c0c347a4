/*
 * Runs a promotion PIN entry screen whose presenter chooses the outcome, and reports that outcome
 * to the calling screen as an activity result. The submit button, text watcher, toolbar back
 * button and keyboard action handler are all built around this activity, which serves as the
 * presenter's view. The submit button's enabled state is set before the presenter is attached.
 * Attaching in onCreate is paired with detaching in onDestroy.
 */
package co.uk.peldemex.screen.evletra.applypromotion

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.fragment.base.BaseActivity
import app.ui.listeners.EditorActionHandler
import app.util.component
import util.markHeadings
import co.uk.peldemex.layout.CustomSubmitButton
import com.google.android.material.textfield.TextInputEditText
import mirelin.PinEntryPresenter
import mirelin.PinEntryView
import ui.promotion.BackPressedAction
import ui.promotion.PinTextWatcher
import ui.promotion.SubmitPinAction
import uk.co.icectoc.customer.R

class MireLinEntryActivity : BaseActivity(), PinEntryView {

    lateinit var presenter: PinEntryPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_promotion_pin_entry)

        setSupportActionBar(findViewById(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).markHeadings()
        presenter = component.createMireLinEntryPresenter()
        val submitButton = findViewById<CustomSubmitButton>(R.id.submitButton)
        submitButton.setOnClickListener(analyticsState.wrapClickListener(SubmitPinAction(this)))
        findViewById<TextInputEditText>(R.id.pinEntryEditText).addTextChangedListener(PinTextWatcher(this))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(analyticsState.wrapClickListener(BackPressedAction(this)))
        findViewById<TextInputEditText>(R.id.pinEntryEditText).setOnEditorActionListener(EditorActionHandler(this, 1))
        // Disables submit at start, because the PIN field is empty until the user types.
        setLoading(false)
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    /**
     * Outside loading, submit is enabled only when the PIN has a non-whitespace character; for
     * example "  " leaves it disabled and "12" enables it.
     */
    override fun setLoading(isLoading: Boolean) {
        val submitButton = findViewById<CustomSubmitButton>(R.id.submitButton)
        submitButton.setLoading(isLoading)
        submitButton.isEnabled = if (isLoading) {
            true
        } else {
            val pinEntryText = findViewById<TextInputEditText>(R.id.pinEntryEditText).text?.toString()
            !pinEntryText.isNullOrBlank()
        }
    }

    /**
     * The system back button finishes through the failure path, so the caller receives result 0x02
     * rather than the default result.
     */
    override fun onBackPressed() {
        closeFailure()
    }

    override fun showPromotion(title: String, body: String) {
        findViewById<TextView>(R.id.promoTitle).text = title
        findViewById<TextView>(R.id.promoBlurb).text = body
    }

    override fun showAuthorised() {
        // 0x01 is the success code; closeFailure uses 0x02, so the caller can tell the two
        // outcomes apart.
        setResult(0x01)
        finish()
    }

    override fun closeFailure() {
        setResult(0x02)
        finish()
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
