/*
 * Shows the model's value as a large header in place of the usual label, with no background and no
 * vertical card padding; reset does nothing since there is no input.
 */
package app.ui.field

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.base.OfferListener
import app.ui.presenter.TitlePresenter

class TitleField(context: Context, presenter: TitlePresenter) :
        OfferListener<TitlePresenter>(context, presenter) {

    private val titleScale = 1.2

    /**
     * Created on first use in build; the title size is scaled by 1.2, so a title size of 20 gives
     * 24.
     */
    private val header: TextView by lazy {
        val text = TextView(context)
        text.text = fieldPresenter.fieldModel.fieldValue as String
        text.textSize = (theme.fonts.titleSize * titleScale).toFloat()
        text.typeface = theme.typefaceRegular
        text.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        text.setLinkTextColor(colors.accent)
        text.setTextColor(colors.title)
        text.textDirection = View.TEXT_DIRECTION_LOCALE
        text
    }

    override fun build() {
        // Disable label
        rootView.addView(header)
        titleLabel.visibility = View.GONE
    }

    override fun reset() {
        // Nothing to erase
    }

    override val normalBackground: Drawable?
        get() = null

    override fun setCardInternalPadding(value: Int) {
        // Only horizontal padding is applied; top and bottom are set to zero.
        setPadding(value, 0, value, 0)
    }
}
