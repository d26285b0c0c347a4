package app.ui

import android.os.SystemClock
import android.view.View

class ThrottledClickListener(private val callback: (View) -> Unit) : View.OnClickListener {
    private var lastClickTime: Long = 0

    /**
     * Milliseconds; after a click at 1.0 s, one at 1.5 s is dropped.
     */
    private val intervalMillis = 1000

    override fun onClick(v: View) {
        val listener = this

        // Ignore clicks that arrive within the interval of the previous accepted click
        if (SystemClock.elapsedRealtime() - listener.lastClickTime < listener.intervalMillis) return

        // Only accepted clicks reset the timer, so rapid taps cannot extend the block.
        listener.lastClickTime = SystemClock.elapsedRealtime()

        listener.callback(v)
    }
}
