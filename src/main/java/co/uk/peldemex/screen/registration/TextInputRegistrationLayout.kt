/*
 * Adds a validation look to a Material text field: a mustard box for neutral and error states, and
 * a green box with a tick for a validated field. The validated flag records the green state.
 * markValid acts only while the flag is off, clearValidation only while it is on, and
 * clearErrorState resets it whenever an error was enabled. The layout's own accessibility delegate
 * on the inner EditText reports the field's text, hint and error.
 */
package co.uk.peldemex.screen.registration

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import app.util.getDrawableCompat
import com.google.android.material.textfield.TextInputLayout
import uk.co.icectoc.customer.R

/**
 *  Extends the TextInputLayout with validation states and exposes the underlying EditText
 *  component for accessibility support.
 */
class TextInputRegistrationLayout(
  context: Context,
  attrs: AttributeSet?
) : TextInputLayout(context, attrs) {

  class LayoutAccessibilityDelegate(val layout: TextInputLayout) :
      AccessibilityDelegateCompat() {
    public override fun onInitializeAccessibilityNodeInfo(
      host: View,
      info: AccessibilityNodeInfoCompat
    ) {
      super.onInitializeAccessibilityNodeInfo(host, info)
      // Typed text takes priority over the hint as the spoken content. An error of a single space
      // is treated as no error.
      val text = layout.editText?.text
      val hint = layout.hint
      val error = if (layout.error != " ") layout.error else null
      val hasText = !text.isNullOrEmpty()
      val hasHint = !hint.isNullOrEmpty()
      val hasError = !error.isNullOrEmpty()
      when {
        hasText -> info.text = text
        hasHint -> info.text = hint
      }
      if (hasHint) {
        info.hintText = hint
        // The hint is flagged as showing only while the field is empty.
        info.isShowingHintText = !hasText
      }
      if (hasError)  {
        info.error = error
        info.isContentInvalid = true
      }
    }
  }

  var validated: Boolean = false
  init {
    setBoxColorOnError(R.color.mustard)
  }

  private fun setBoxColorOnError(colorResId: Int) {
    boxStrokeColor = ContextCompat.getColor(context, colorResId)
    // mutate() gives this field its own drawable state, so the tint does not spread to other views
    // that share the same background.
    editText?.background?.mutate()?.setColorFilter(
      ContextCompat.getColor(context, colorResId),
      PorterDuff.Mode.SRC_ATOP
    )
  }

  fun clearValidation() {
    if (validated) {
      super.setError(null)
      setErrorEnabled(false)
      setBoxColorOnError(R.color.mustard)
      validated = false
      endIconMode = END_ICON_NONE
      endIconDrawable = null
    }
  }

  fun markValid() {
    if (!validated) {
      // Any error is cleared first. The validated check also stops a repeat call from rebuilding
      // the tick.
      clearErrorState()
      setBoxColorOnError(R.color.forestGreen)
      boxStrokeColor = ContextCompat.getColor(context, R.color.forestGreen)
      val tick =
        context.getDrawableCompat(R.drawable.ic_tick_uncircled)!!
      tick.setColorFilter(boxStrokeColor, PorterDuff.Mode.SRC_ATOP)
      endIconMode = END_ICON_CUSTOM
      endIconDrawable = tick
      setErrorTextAppearance(R.style.ValidatedFormTextInputLayout)
      validated = true
    }
  }

  override fun setError(error: CharSequence?) {
    // Enables the error display and clears the end and error icon drawables, so a tick set by
    // markValid is no longer drawn.
    clearErrorState()
    setErrorTextAppearance(R.style.FormTextInputLayout)
    setErrorEnabled(true)
    super.setError(error)
    endIconDrawable = null
    errorIconDrawable = null
  }

  override fun setTextInputAccessibilityDelegate(
    accessibilityDelegate: TextInputLayout.AccessibilityDelegate?
  ) {
    // The delegate passed in is ignored, and LayoutAccessibilityDelegate is installed on the
    // EditText instead. Nothing happens until an EditText is attached.
    if (editText != null) {
      ViewCompat.setAccessibilityDelegate(editText!!, LayoutAccessibilityDelegate(this))
    }
  }

  fun clearErrorState() {
    if (isErrorEnabled) {
      super.setError(null)
      setErrorEnabled(false)
      setBoxColorOnError(R.color.mustard)
      validated = false
    }
  }

}
