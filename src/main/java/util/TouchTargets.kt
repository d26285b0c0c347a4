package util

import android.content.Context
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View

/** This many pixels in dp on the screen of [context]. */
fun Int.pxToDp(context: Context): Int = (this / context.resources.displayMetrics.density).toInt()

/**
 * Widens the area of [parent] that taps [target] by [horizontalDp] on the left and right and
 * [verticalDp] above and below, once the views are laid out.
 */
fun setVerticalOffset(parent: View, target: View, horizontalDp: Int, verticalDp: Int) {
    parent.post {
        val area = Rect()
        target.getHitRect(area)
        val density = target.context.resources.displayMetrics.density
        area.inset(-(horizontalDp * density).toInt(), -(verticalDp * density).toInt())
        parent.touchDelegate = TouchDelegate(area, target)
    }
}
