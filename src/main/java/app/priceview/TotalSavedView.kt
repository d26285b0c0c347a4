/*
 * Displays a total saved amount, given in pennies. The layout is inflated and the amount is
 * written once in the constructor.
 */
package app.priceview

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import app.util.PriceFormatter
import uk.co.icectoc.customer.R
import uk.co.icectoc.customer.R.id as ViewIds

/**
 * The view that displays the summary of saving
 */
@SuppressLint("ViewConstructor")
class TotalSavedView(amountSaved: Int, context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.item_total_saved, this, true)
        // Unlike the sibling views, this one calls findViewById directly without caching, because
        // the lookup happens only once.
        findViewById<TextView>(ViewIds.totalAmountSaved).text =
            PriceFormatter.formatPrice(
                pennies = amountSaved,
                withCurrencySymbol = false
            )
    }
}
