/*
 * Builds a submit button from an inflated layout holding a text view, an image view and a progress
 * view, set up once from XML attributes when it is constructed. Child views are fetched through a
 * per-instance id cache, so later calls reuse the same view objects. Callers then drive its look
 * through setEnabled, setLoading and setConfirmedState. Each of these swaps the background
 * drawable and the text colour or visibility, and none restores what another set, so the last call
 * made decides what is shown.
 */
package co.uk.peldemex.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.FlowUtils
import co.uk.peldemex.view.CustomProgressView
import uk.co.icectoc.customer.R

class CustomSubmitButton : FrameLayout {
    /**
     * Read from the attributes at construction and announced by the progress view when loading
     * starts; stays null when the view is built without attributes.
     */
    var announcementText: String? = null
    /**
     * Set only when an image attribute was given, so setLoading(false) brings the image view back
     * only for buttons that had one.
     */
    var hasImage = false
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        // Inflating with this as parent and attachToRoot true makes the layout's views direct
        // children, which findCachedView then looks up by id.
        LayoutInflater.from(context).inflate(R.layout.custom_submit_button, this, true)
        attrs?.let {
            setCustomAttributes(it)
        }
    }

    private fun setButtonBackground(resourceId: Int) {
        setBackgroundResource(resourceId)
    }

    private val viewCache = mutableMapOf<Int, View>()
    private fun setCustomAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, FlowUtils.SUBMIT_BUTTON_ATTRS)
        // Slots are read by index into the styled array (3 text, 4 text appearance, 0
        // announcement, 1 image, 2 progress colour), and a missing slot falls back to the default
        // resource given beside it.
        val text = resources.getString(typedArray.getResourceId(3, R.string.default_submit_text))
        findCachedView<TextView>(R.id.submitButtonText).text = text
        // The accessibility label is the text plus a suffix, so "Pay" gives "Pay - button";
        // setText later leaves this label unchanged.
        contentDescription = "$text - button"
        setTextStyle(typedArray.getResourceId(4, R.style.TextAppearance_LNER_Submit_Button))
        announcementText = resources.getString(typedArray.getResourceId(0, R.string.empty))
        // A value of -1 means no image, and setImage then leaves the image view and hasImage
        // untouched.
        setImage(typedArray.getResourceId(1, -1))
        val backgroundColor = typedArray.getResourceId(2, R.color.white)
        findCachedView<CustomProgressView>(R.id.submitProgressBar).setColor(backgroundColor)
        // The typed array must be recycled after the last read, so no get call may follow this
        // line.
        typedArray.recycle()
    }

    private fun setImage(resourceId: Int) {
        if(resourceId != -1) {
            hasImage = true
            findCachedView<ImageView>(R.id.submitButtonImage).setBackgroundResource(resourceId)
        }
    }

    private fun setTextStyle(resourceId: Int) {
        findCachedView<TextView>(R.id.submitButtonText).setTextAppearance(resourceId)
    }

    // Looks a child view up once and keeps it by id; missing views are not cached.
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findCachedView(id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    fun setConfirmedState(confirmedText: String) {
        findCachedView<TextView>(R.id.submitButtonText).text = confirmedText
        findCachedView<TextView>(R.id.submitButtonText).setTextColor(
            ContextCompat.getColor(
                context,
                R.color.white
            )
        )
        // This calls the superclass directly and skips the override below, so the green confirmed
        // background and white text are not replaced by the inactive look.
        super.setEnabled(false)
        val tickIcon = ContextCompat.getDrawable(context, R.drawable.ic_tick_uncircled)
        tickIcon?.setTint(ContextCompat.getColor(context, R.color.white))

        findCachedView<TextView>(R.id.submitButtonText).setCompoundDrawablesWithIntrinsicBounds(tickIcon, null, null, null)
        // The padding is given in pixels.
        findCachedView<TextView>(R.id.submitButtonText).compoundDrawablePadding = 14
        setButtonBackground(R.drawable.rounded_button_forest_green)
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            setButtonBackground(R.drawable.rounded_button)
            findCachedView<TextView>(R.id.submitButtonText).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
        } else {
            setButtonBackground(R.drawable.rounded_inactive_button)
            findCachedView<TextView>(R.id.submitButtonText).setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.boulder
                )
            )
        }
        // The view is restyled before the real enabled flag changes, and both branches leave the
        // image and progress views as they were.
        super.setEnabled(enabled)
    }

    fun setLoading(isLoading: Boolean) {
        // The enabled background is set whichever way loading goes, so calling this on a disabled
        // button replaces its inactive look.
        setButtonBackground(R.drawable.rounded_button)
        if (isLoading) {
            // The announcement is made each time loading starts, before the progress view is shown
            // and the text and image are hidden.
            findCachedView<CustomProgressView>(R.id.submitProgressBar).announceForAccessibility(
                announcementText
            )
            findCachedView<CustomProgressView>(R.id.submitProgressBar).visibility = View.VISIBLE
            findCachedView<TextView>(R.id.submitButtonText).visibility = View.GONE
            findCachedView<ImageView>(R.id.submitButtonImage).visibility = View.GONE
        } else {
            findCachedView<CustomProgressView>(R.id.submitProgressBar).visibility = View.GONE
            findCachedView<TextView>(R.id.submitButtonText).visibility = View.VISIBLE
            if(hasImage) {
                findCachedView<ImageView>(R.id.submitButtonImage).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only the visible text changes; the content description set at construction stays as it was.
     */
    fun setText(text: String) {
        findCachedView<TextView>(R.id.submitButtonText).text = text
    }
}
