/*
 * Configures a text field's input box according to a mode chosen at construction, which selects
 * the input type, single- or multi-line entry, the hint source and whether a stored value is
 * loaded. setupInput and bindValue each branch on mode and cast the presenter to TextPresenter for
 * mode 0 or to TextInputPresenter otherwise.
 */
package app.ui.field

import android.content.Context
import android.text.InputType
import android.widget.EditText
import app.ui.base.TextField
import app.ui.presenter.TextInputPresenter
import app.ui.presenter.TextPresenter

class TextInputField : TextField {

    // 0: e-mail input, 1: multi-line text, any other value: single-line text
    val mode: Int

    constructor(context: Context, presenter: TextInputPresenter, mode: Int) : super(context, presenter) {
        this.mode = mode
    }

    /**
     * A TextPresenter always gets mode 0, so it takes the e-mail branch in both methods.
     */
    constructor(context: Context, presenter: TextPresenter) : super(context, presenter) {
        mode = 0
    }

    override fun setupInput(textInput: EditText) {
        when (mode) {
            0 -> {
                // Combining the class and variation flags asks for an e-mail style keyboard.
                textInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                textInput.hint = (fieldPresenter as TextPresenter).fieldModel.hint
                textInput.setSingleLine(true)
            }
            1 -> {
                textInput.hint = (fieldPresenter as TextInputPresenter).fieldModel.hint
                textInput.setSingleLine(false)
            }
            else -> {
                textInput.hint = (fieldPresenter as TextInputPresenter).fieldModel.hint
                textInput.setSingleLine(true)
            }
        }
    }

    override fun bindValue(textInput: EditText) {
        when (mode) {
            0 -> {
                // Mode 0 loads the stored value unconditionally; the other modes load it only when
                // the model is visible.
                textInput.setText((fieldPresenter as TextPresenter).fieldModel.fieldValue as String?)
            }
            1  -> {
                if((fieldPresenter as TextInputPresenter).fieldModel.isVisible) {
                    textInput.setText((fieldPresenter as TextInputPresenter).fieldModel.fieldValue as String?)
                }
            }
            else  -> {
                if((fieldPresenter as TextInputPresenter).fieldModel.isVisible) {
                    textInput.setText((fieldPresenter as TextInputPresenter).fieldModel.fieldValue as String?)
                }
            }
        }
    }
}
