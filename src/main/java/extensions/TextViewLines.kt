package extensions

import android.widget.TextView
import app.ui.helpers.NavigationHelpers

/** A compact text shows on one line; otherwise it wraps over as many lines as it needs. */
fun TextView.setCompactLines(compact: Boolean) = NavigationHelpers.applySingleLine(this, compact)
