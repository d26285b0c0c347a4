/*
 * Runs one deferred state change chosen by kind: setting a flag on an s_2, switching a camera
 * control active or inactive, releasing a media codec, or telling a seat map web page whether edit
 * mode is on. The enabled value captured at construction is the value applied, and the secondary
 * constructor fixes kind to 2 for the codec case.
 */
package app.callbacks2

import android.media.MediaCodec
import android.webkit.WebView
import co.uk.peldemex.screen.seatmap.SeatMapActivity
import app.callbacks2.j_2
import app.callbacks2.s_2
import uk.co.icectoc.customer.R

class StateRunnable(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val enabled: Boolean
): Runnable {

    constructor(enabled: Boolean, codec: MediaCodec?) : this(codec, 2, enabled)

    override fun run() {
        when (kind) {
            0 -> {
                (target as s_2).apply {
                    N = enabled
                    // E(false) is called only when enabling while e is 2; disabling just stores
                    // the flag.
                    if (enabled && e == 2) E(false)
                }
            }
            2 -> {
                val codec = target as MediaCodec?
                if (enabled && codec != null) {
                    codec.release()
                }
            }
            1 -> {
                (target as z.c_2).apply {
                    // An unchanged state does nothing, so repeated calls with the same value have
                    // no effect.
                    if (a != enabled) {
                        a = enabled
                        if (enabled) {
                            // When b is set, a j_2 of kind 1 is posted to the control's executor
                            // and b is cleared, so the posted work runs once.
                            if (b) {
                                val control = c
                                control.c.execute(j_2(control, 1))
                                b = false
                            }
                        } else {
                            // Going inactive fails any outstanding completer in g and clears it,
                            // so it cannot be completed twice.
                            val completer = g
                            if (completer != null) {
                                completer.setException(
                                    a0.j_2("The camera control has became inactive.", 0)
                                )
                                g = null
                            }
                        }
                    }
                }
            }
            else -> {
                (target as SeatMapActivity).apply {
                    // Passes the flag to the page's updateEditMode script, with no result
                    // callback.
                    findViewById<WebView>(R.id.seatMapWebView)
                        .evaluateJavascript("updateEditMode($enabled)", null)
                }
            }
        }
    }
}
