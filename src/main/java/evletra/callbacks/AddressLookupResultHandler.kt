package evletra.callbacks

import androidx.recyclerview.widget.RecyclerView
import co.uk.peldemex.screen.evletra.BillingAddressEntryActivity
import core.repository.addressLookup.AddressItems
import billingaddress.BillingAddressEvent
import uk.co.icectoc.customer.R.id as ViewIds

/**
 * Handles a tap on an address lookup result: an item of type "address" is
 * tracked as a tapped suggestion and passed on by its id, any other item is
 * passed on together with the adapter's current search text.
 */
class AddressLookupResultHandler(val activity: BillingAddressEntryActivity) :
    (AddressItems) -> Unit {
    override fun invoke(addressItems: AddressItems) {
        with(activity) {
            // The type is lowercased first, so "Address" and "ADDRESS" both match.
            when (addressItems.type.lowercase()) {
                ADDRESS -> {
                    // This flag is reported as wasSearchSuggestionClicked when the form is
                    // submitted.
                    addressLookupActive = true
                    presenter.trackEvent(BillingAddressEvent.SUGGESTION_TAPPED, emptyMap())

                    presenter.setFirstName(addressItems.id)
                }
                else -> {
                    presenter.setFullName(
                        addressAdapter.searchString,
                        addressItems.id
                    )
                    findViewById<RecyclerView>(ViewIds.addressResultsList).scrollToPosition(0)
                }
            }
        }
    }

    private companion object {
        /**
         * Compared against the lowercased type, so this value must stay lowercase.
         */
        const val ADDRESS = "address"
    }
}
