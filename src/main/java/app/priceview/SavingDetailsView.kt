/*
 * A titled section header for savings details. It inflates its layout on construction, and
 * setTitle writes the title text through a memoizing view lookup.
 */
package app.priceview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.id as ViewIds

class SavingDetailsView(context: Context) : LinearLayout(context) {
    private val viewCache = mutableMapOf<Int, View?>()
    init {
        LayoutInflater.from(context).inflate(R.layout.item_savings_detail, this, true)
    }

    /**
     * Stores only views that were found, so missing ids are searched again each time.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun setTitle(title: String) {
        (findCachedView(ViewIds.savingDetailsTitle) as TextView).text = title
    }
}
