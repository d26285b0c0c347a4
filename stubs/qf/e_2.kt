// Stand-in for Play Core's in-app review service under a shrunk name; the Play Store is not here,
// so it has no connection: only the members the app calls.
package qf

import android.content.Context
import android.util.Log

/**
 * The Play Store's in-app review service for the app [b]. [a] is the connection to the Play
 * Store, which is not installed here, so it is null.
 */
class e_2(context: Context) {
    @JvmField
    val a: Connection? = null

    @JvmField
    val b: String = context.packageName

    /** A bound Play Store service; [b] sends it a request whose result goes to the source. */
    interface Connection {
        fun b(request: Runnable, source: tf.i)
    }

    /** The review log. */
    class ReviewLog {
        fun d(format: String, vararg args: Any?) {
            Log.d("PlayCore", String.format(format, *args))
        }

        fun b(message: String) {
            Log.e("PlayCore", message)
        }
    }

    companion object {
        @JvmField
        val c = ReviewLog()
    }
}
