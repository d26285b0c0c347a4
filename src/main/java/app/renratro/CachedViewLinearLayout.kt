package app.renratro

import android.content.Context
import android.view.View
import android.widget.LinearLayout

class CachedViewLinearLayout(context: Context) : LinearLayout(context) {

    private val viewCache = mutableMapOf<Int?, View?>()

    // Looks up a child view by id, caching it once found
    fun findCachedView(id: Int): View? {
        // Only found views are cached, so a missing id is searched again on every call.
        return viewCache[id] ?: (findViewById<View?>(id)?.also { viewCache[id] = it })
    }
}
