/*
 * Passes a search query to the presenter's setSurname only once it is longer than two characters;
 * for example, "ab" is ignored and "abc" is sent.
 */
package evletra.callbacks

import co.uk.peldemex.screen.evletra.BillingAddressEntryActivity

class SearchQueryListener(val activity: BillingAddressEntryActivity) : (String) -> Unit {
    override fun invoke(query: String) {
        if (query.length > 2) {
            activity.presenter.setSurname(query)
        }
    }
}
