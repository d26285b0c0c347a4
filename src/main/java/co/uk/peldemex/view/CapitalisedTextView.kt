/*
 * A text view that capitalises its text with AppUtils.capitalize before display.
 */
package co.uk.peldemex.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util.AppUtils

class CapitalisedTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    override fun setText(text: CharSequence, type: BufferType) {
        // Empty text is ignored entirely, so setting "" leaves the previous text on screen.
        if(text.isNotEmpty()) super.setText(AppUtils.capitalize(text.toString()), type)
    }
}
