/*
 * Adapts four plain callbacks to the flexi card click listener, routing each click to exactly one
 * of them. Reserve seats calls the dismiss callback, activate day pass calls edit, ticket calls
 * remove and full details calls select. The product is passed through unchanged where the click
 * supplies one.
 */
package app.journey2

import app.journey2.FlexiCardView.FlexiCardClickHandler as FlexiProductListener

import journey2.FlexiProduct

class FlexiProductCallbacks(
    private val onSelectCallback: (FlexiProduct) -> Unit,
    private val onRemoveCallback: (FlexiProduct) -> Unit,
    private val onEditCallback: (FlexiProduct) -> Unit,
    private val onDismissCallback: () -> Unit
) : FlexiProductListener {
    override fun onReserveSeatsClicked() {
        onDismissCallback()
    }

    override fun onActivateDayPassClicked(flexiProduct: FlexiProduct) {
        onEditCallback(flexiProduct)
    }

    override fun onTicketClicked(flexiProduct: FlexiProduct) {
        onRemoveCallback(flexiProduct)
    }

    override fun onFullDetailsClicked(flexiProduct: FlexiProduct) {
        onSelectCallback(flexiProduct)
    }
}
