/*
 * Colours a text label by dining option and hides it when there is nothing to show. bindOption
 * picks a colour resource for each known option and passes it, with the option name, to
 * setTextWithColor, which writes the text and colour; NONE hides the label directly.
 */
package co.uk.peldemex.screen.evletra

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import core.model.shared.EvreFenOption
import core.model.shared.EvreFenOption.CONFIGURABLE1
import core.model.shared.EvreFenOption.CONFIGURABLE2
import core.model.shared.EvreFenOption.DELI
import core.model.shared.EvreFenOption.DINE
import core.model.shared.EvreFenOption.DISH
import core.model.shared.EvreFenOption.NONE
import core.model.shared.EvreFenOption.SPECIAL
import uk.co.icectoc.customer.R

class EvreFenLabel @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs) {

    /**
     * An option that matches no branch leaves the text, colour and visibility exactly as an
     * earlier bind set them.
     */
    fun bindOption(option: EvreFenOption, optionName: String) {
        when (option) {
            DINE -> setTextWithColor(R.color.blumine, optionName)
            DISH -> setTextWithColor(R.color.oxblood, optionName)
            DELI -> setTextWithColor(R.color.crimson, optionName)
            SPECIAL -> setTextWithColor(R.color.brandPurple, optionName)
            CONFIGURABLE1 -> setTextWithColor(R.color.colorPrimary, optionName)
            CONFIGURABLE2 -> setTextWithColor(R.color.purpleConfigurable, optionName)
            NONE -> {
                visibility = View.GONE
            }
            else -> { // No handling required for any other option
            }
        }
    }

    fun setTextWithColor(@ColorRes colorRes: Int, text: String?) {
        // A null name hides the label. A later call with non-null text makes it visible again, so
        // the same view can be rebound freely.
        if (text == null) {
            visibility = View.GONE
        } else {
            this.text = text
            setTextColor(context.getColor(colorRes))
            visibility = View.VISIBLE
        }
    }
}
