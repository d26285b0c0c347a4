/*
 * Orders address items by their text with compareValues, which places null text first.
 */
package billingaddress

import core.repository.addressLookup.AddressItems

class AddressItemTextComparator<T> : Comparator<AddressItems> {
    override fun compare(a: AddressItems, b: AddressItems): Int {
        return compareValues(a.text, b.text)
    }
}
