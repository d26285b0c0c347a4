package touch

import android.view.MotionEvent

/**
 * Follows how many fingers are on the screen as they are put down and lifted, and calls [onMatch]
 * once the counts have gone through [pattern] in order. Lifting every finger starts over.
 */
class ActionCardAdapter(private val pattern: List<Int>, private val onMatch: () -> Unit) {

    private var position = 0

    fun onTouchEvent(ev: MotionEvent) {
        val fingers = when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> 1
            MotionEvent.ACTION_POINTER_DOWN -> ev.pointerCount
            MotionEvent.ACTION_POINTER_UP -> ev.pointerCount - 1
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> 0
            else -> return
        }
        position = when (fingers) {
            pattern[position] -> position + 1
            pattern[0] -> 1
            else -> 0
        }
        if (position == pattern.size) {
            position = 0
            onMatch()
        }
    }
}
