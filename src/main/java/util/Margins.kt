package util

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Sets the top margin (in px) of [view], a child of this layout.
 */
fun ConstraintLayout.margin(view: View, top: Int) {
    val params = view.layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = top
    view.layoutParams = params
}
