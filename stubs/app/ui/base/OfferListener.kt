// Stand-ins for the feedback SDK's field views (the SDK is not served): a field's card with its label, theme and presenter; only the members the copied field code uses.
package app.ui.base

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.field.model.FormField
import app.ui.presenter.FieldPresenter
import app.ui.presenter.TextInputPresenter
import app.ui.presenter.TextPresenter

/** The form's colours. */
class FieldColors(
    val accent: Int = Color.parseColor("#C8102E"),
    val accentedText: Int = Color.WHITE,
    val card: Int = Color.WHITE,
    val text: Int = Color.DKGRAY,
    val title: Int = Color.BLACK,
)

class FieldFonts(val textSize: Float = 14f, val titleSize: Float = 16f)

class FieldTheme(val fonts: FieldFonts = FieldFonts(), val typefaceRegular: Typeface? = Typeface.DEFAULT)

/** One field of a form on its card: [build] fills [rootView]; [reset] clears the answer while [active]. */
abstract class OfferListener<P : FieldPresenter<*>>(val context: Context, val fieldPresenter: P) {
    val resources: Resources get() = context.resources
    var active: Boolean = true
    val colors = FieldColors()
    val theme = FieldTheme()
    val rootView = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    val titleLabel = TextView(context).also { rootView.addView(it) }

    open val normalBackground: Drawable?
        get() = ColorDrawable(colors.card)

    abstract fun build()

    abstract fun reset()

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) = rootView.setPadding(left, top, right, bottom)

    open fun setCardInternalPadding(value: Int) = setPadding(value, value, value, value)
}

/** A field answered in a text input. */
abstract class TextField : OfferListener<FieldPresenter<out FormField>> {
    constructor(context: Context, presenter: TextInputPresenter) : super(context, presenter)

    constructor(context: Context, presenter: TextPresenter) : super(context, presenter)

    val textInput by lazy { EditText(context) }

    abstract fun setupInput(textInput: EditText)

    abstract fun bindValue(textInput: EditText)

    override fun build() {
        setupInput(textInput)
        bindValue(textInput)
        rootView.addView(textInput)
    }

    override fun reset() {
        if (active) textInput.setText("")
    }
}
