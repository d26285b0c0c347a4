/*
 * A single savings line holding a description and an amount in pennies. The view binds both values
 * in its constructor right after inflating its layout. The cache is declared above the init block,
 * so findCachedView can be used safely during construction. The amount is formatted without a
 * currency symbol.
 */
package app.priceview

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PriceFormatter
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.id as ViewIds

@SuppressLint("ViewConstructor")
class SavingItemView(itemPrice: Int, context: Context, text: String) :
    LinearLayout(context) {
    private val viewCache = mutableMapOf<Int, View?>()

    init {
        LayoutInflater.from(context).inflate(R.layout.item_saving, this, true)
        (findCachedView(ViewIds.savingItemBody) as TextView).text = text
        (findCachedView(ViewIds.savingItemAmount) as TextView).text =
            PriceFormatter.formatPrice(itemPrice, withCurrencySymbol = false)
    }

    /**
     * Memoizes findViewById by id. Null results are not cached.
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

}
