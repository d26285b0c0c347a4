package co.uk.peldemex

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Taps the view as a finger does: scrolled into sight, a touch at the middle of its part on screen, sent to its window, so a view of no size, hidden or off screen is not hit. */
fun View.tapInWindow() {
    requestRectangleOnScreen(Rect(0, 0, width, height), true)
    shadowOf(Looper.getMainLooper()).idle()
    val seen = Rect()
    assertTrue("$this is not on screen", isShown && getGlobalVisibleRect(seen) && !seen.isEmpty)
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        val touch = MotionEvent.obtain(time, time, action, seen.exactCenterX(), seen.exactCenterY(), 0)
        rootView.dispatchTouchEvent(touch)
        touch.recycle()
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The texts of the shown text views under this view, in order, joined by spaces. */
fun View.shownText(): String = when {
    !isShown -> ""
    this is TextView -> text.toString()
    this is android.view.ViewGroup -> (0 until childCount).map { getChildAt(it).shownText() }.filter { it.isNotEmpty() }.joinToString(" ")
    else -> ""
}
