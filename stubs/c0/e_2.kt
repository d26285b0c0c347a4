// Stand-in for a CameraX internal class under a shrunk name (not in the served CameraX API), as the copied CallbackDispatcher names it: only the members it uses.
package c0

import android.content.Context

/** The camera provider's set-up with a context. */
object e_2 {
    @Volatile
    var context: Context? = null

    @JvmStatic
    fun a(context: Context) {
        this.context = context.applicationContext
    }
}
