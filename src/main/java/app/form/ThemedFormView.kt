/*
 * Declares a form view that applies theme images with a mood amount and sets accessibility labels
 * from an amount.
 */
package app.form

import callbacks.ActionCallbacks
import com.lorrovia.sdk.ubform.sdk.form.model.MoodAmount
import com.lorrovia.sdk.ubform.sdk.form.model.ThemeImages

interface ThemedFormView : ActionCallbacks {

  fun applyTheme(
    images: ThemeImages,
    moodAmount: MoodAmount
  )

  fun setAccessibilityLabels(amount: Int)
}
