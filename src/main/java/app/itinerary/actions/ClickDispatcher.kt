/*
 * Adapts a plain no-argument function to Android's View.OnClickListener, so a click on the view it
 * is attached to runs that function once.
 */
package app.itinerary.actions

import android.view.View

// Shared click listener: each kind stands for one view's callback and forwards the click to it.
class ClickDispatcher(
    private val handler: () -> Unit, private val kind: Int
) : View.OnClickListener {

    /**
     * The clicked view v is never read, so a null v is accepted.
     */
    override fun onClick(v: View?) {
        // Every branch, including else for any kind outside 0 to 17, makes the same single
        // handler() call, so kind never changes what a click does.
        when (kind) {

            0 -> {
                handler()
            }

            1 -> {
                handler()
            }

            2 -> {
                handler()
            }

            3 -> {
                handler()
            }

            4 -> {
                handler()
            }

            5 -> {
                handler()
            }

            6 -> {
                handler()
            }

            7 -> {
                handler()
            }

            8 -> {
                handler()
            }

            9 -> {
                handler()
            }

            10 -> {
                handler()
            }

            11 -> {
                handler()
            }

            12 -> {
                handler()
            }

            13 -> {
                handler()
            }

            14 -> {
                handler()
            }

            15 -> {
                handler()
            }

            16 -> {
                handler()
            }

            17 -> {
                handler()
            }

            else -> {
                handler()
            }
        }
    }
}
