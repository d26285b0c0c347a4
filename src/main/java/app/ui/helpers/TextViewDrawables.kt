package app.ui.helpers

import android.content.Context
import android.widget.TextView

/** Shows [drawableRes] before the text, 16 dp square; see [NavigationHelpers.setStartIcon]. */
fun TextView.setStartDrawable(drawableRes: Int, context: Context) = NavigationHelpers.setStartIcon(this, drawableRes, context)
