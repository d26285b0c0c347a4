// Stand-in for the feedback SDK's checkbox row (the SDK is not served): a box and its label, only the members the copied field code uses.
package app.ui.checkbox

import android.content.Context
import android.content.res.ColorStateList
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

/** A checkbox tinted [accent] with a label, on a [card] background. */
class CheckboxView(context: Context, accent: Int, accentedText: Int, card: Int) : LinearLayout(context) {
    val checkIcon = CheckBox(context)
    val checkText = TextView(context)
    private var listener: (() -> Unit)? = null

    init {
        orientation = HORIZONTAL
        setBackgroundColor(card)
        checkIcon.buttonTintList = ColorStateList.valueOf(accent)
        checkText.setLinkTextColor(accentedText)
        addView(checkIcon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(checkText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        checkIcon.setOnCheckedChangeListener { _, _ -> listener?.invoke() }
        checkText.setOnClickListener { checkIcon.toggle() }
    }

    /** Called after every change of the box. */
    fun setCheckListener(listener: () -> Unit) {
        this.listener = listener
    }
}
