/*
 * Renders a field model's options as a vertical run of checkboxes, pre-checks those whose value
 * appears in the model's stored value, then wires each to a SelectionChangeAction that writes the
 * checked values back. build must run before reset or the action, since both read checkBoxes,
 * which starts empty.
 */
package app.ui.field

import android.content.Context
import android.widget.LinearLayout
import app.ui.base.OfferListener
import app.ui.checkbox.CheckboxView
import app.ui.presenter.CheckboxGroupPresenter
import uk.co.icectoc.customer.R

class CheckboxGroupField(context: Context, presenter: CheckboxGroupPresenter) :
        OfferListener<CheckboxGroupPresenter>(context, presenter) {

    /**
     * Filled by build in option order; each view's tag holds its option value.
     */
    var checkBoxes: List<CheckboxView> = listOf()

    override fun reset() {
        if (active) {
            checkBoxes.forEach {
                it.checkIcon.isChecked = false
            }
        }
    }

    override fun build() {
        checkBoxes = fieldPresenter.fieldModel.options.map {
            val checkBox = CheckboxView(context, colors.accent, colors.accentedText, colors.card)
            checkBox.tag = it.value
            checkBox.checkText.text = it.text
            checkBox.checkText.textSize = theme.fonts.textSize
            checkBox.checkText.typeface = theme.typefaceRegular
            checkBox.checkText.setTextColor(colors.text)
            checkBox
        }

        checkBoxes.forEachIndexed { index, checkBox ->
            rootView.addView(checkBox)
            // Every checkbox but the last gets a bottom text margin, so with three options only
            // the first two are spaced.
            if (index != checkBoxes.lastIndex) {
                val param = checkBox.checkText.layoutParams as LinearLayout.LayoutParams
                param.setMargins(0, 0, 0, resources.getDimensionPixelSize(R.dimen.ub_element_checkbox_text_bottom_margin))
                checkBox.checkText.layoutParams = param
            }
        }


        checkBoxes.forEach { checkBox ->
            val res = fieldPresenter.fieldModel.fieldValue as List<String>
            // Clicking the icon pre-checks matching options; listeners are attached afterwards, so
            // these clicks happen before any SelectionChangeAction exists.
            if (res.firstOrNull { it == checkBox.tag } != null) {
                checkBox.checkIcon.callOnClick()
            }
        }

        // bind listeners
        checkBoxes.forEach { checkBox ->
            checkBox.setCheckListener(SelectionChangeAction(this))
        }
    }
}
