package webview

import android.os.SystemClock
import android.view.View

/**
 * Lets a click action run at most once per [MIN_INTERVAL_MS], so a double tap does not open a
 * screen or submit a form twice. One debouncer is shared by all the listeners it creates: a tap
 * on any of them blocks the others for the same interval.
 */
class ClickDebouncer {

    /** Uptime in milliseconds of the last click that was let through; 0 before the first. */
    var lastClickTime: Long = 0L

    /** The shortest time between two actions; [MIN_INTERVAL_MS] unless a screen sets its own. */
    var intervalMillis: Long = MIN_INTERVAL_MS

    /**
     * Runs the action unless another one ran less than [intervalMillis] ago.
     */
    fun run(action: () -> Unit) {
        val now = SystemClock.uptimeMillis()
        if (lastClickTime != 0L && now - lastClickTime < intervalMillis) return
        lastClickTime = now
        action()
    }

    fun create(action: () -> Unit): SingleClickListener = SingleClickListener(this, action)

    fun debounce(action: () -> Unit): SingleClickListener = create(action)

    fun createListener(action: () -> Unit): SingleClickListener = create(action)

    fun debouncedListener(action: () -> Unit): SingleClickListener = create(action)

    fun wrap(action: () -> Unit): SingleClickListener = create(action)

    fun wrapClickHandler(action: () -> Unit): SingleClickListener = create(action)

    fun wrapClickListener(action: () -> Unit): SingleClickListener = create(action)

    fun withDebouncedHandling(action: () -> Unit): SingleClickListener = create(action)

    fun toClickListener(action: () -> Unit): SingleClickListener = create(action)

    fun analyticsOnClickListener(action: () -> Unit): SingleClickListener = create(action)

    operator fun plus(action: () -> Unit): SingleClickListener = create(action)

    fun click(action: () -> Unit) = run(action)

    fun performAction(action: () -> Unit) = run(action)

    fun whenReady(action: () -> Unit) = run(action)

    fun addListener(action: () -> Unit) = run(action)

    fun send(action: () -> Unit) = run(action)

    operator fun invoke(action: () -> Unit) = run(action)

    fun perform(action: () -> Unit) = run(action)

    fun debounceOnBack(action: () -> Unit) = run(action)

    fun debounced(action: () -> Unit): SingleClickListener = create(action)

    fun runDebounced(action: () -> Unit) = run(action)

    fun dispatch(action: () -> Unit) = run(action)

    fun listener(action: () -> Unit): SingleClickListener = create(action)

    companion object {
        const val MIN_INTERVAL_MS = 1000L
    }
}

/**
 * Click listener that hands each tap to its [ClickDebouncer].
 */
class SingleClickListener(
    private val debouncer: ClickDebouncer,
    private val action: () -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        debouncer.run(action)
    }
}
