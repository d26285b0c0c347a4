/*
 * Passes the holder's current itemData, read when invoked, to the selection listener.
 */
package ui.address

import core.repository.addressLookup.AddressItems

class SelectAddressAction(
    private val holder: AddressViewHolder.AddressItemViewHolder,
    private val onItemSelected: (AddressItems) -> Unit
) : () -> Unit {
    override fun invoke() {
        onItemSelected(holder.itemData)
    }
}
