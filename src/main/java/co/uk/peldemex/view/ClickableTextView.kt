/*
 * A text view that, on creation, sets its accessibility role through ViewUtils with role code 2
 * and no extra hint text.
 */
package co.uk.peldemex.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util.ViewUtils

class ClickableTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {

    init {
        ViewUtils.setAccessibilityRoleWithHint(this, 2, "")
    }
}
