package webview

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import core.screen.deals.ExploreDealsView2
import core.screen.deals.PriceCap
import core.screen.deals.TripType

/**
 * Fills the deals filter spinners, listed in the order TripType and PriceCap declare their values
 * (the screens select entries by ordinal), and hands a changed choice to the presenter by its
 * label: the ticket type through showMessage, the budget through showError.
 */
class DealFilterSpinnerBinder(
    private val context: Context,
    private val presenter: ExploreDealsView2,
    private val ticketTypeSpinner: Spinner,
    private val budgetTypeSpinner: Spinner,
) {
    fun bind() {
        bindSpinner(ticketTypeSpinner, TripType.values().map { it.label }) { presenter.showMessage(it) }
        bindSpinner(budgetTypeSpinner, PriceCap.values().map { it.label }) { presenter.showError(it) }
    }

    private fun bindSpinner(spinner: Spinner, labels: List<String>, onSelected: (String) -> Unit) {
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, labels)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The spinner reports its first entry when laid out; only a change is passed on.
            private var lastPosition = spinner.selectedItemPosition

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == lastPosition) return
                lastPosition = position
                onSelected(labels[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }
}
