/*
 * Parcels a list of AndroidSavedETicketIdentifier as a count followed by each element's fields in
 * order. Reading takes the count and then hands each element to the element's own CREATOR. For
 * example, two identifiers are written as the int 2 followed by eight strings.
 */
package co.uk.peldemex.storage

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class SavedIdentifiers(val savedIdentifiers: List<AndroidSavedETicketIdentifier>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // The count prefix tells the reader how many elements follow, so an empty list writes
            // only 0 and reads back as an empty list.
            writeInt(savedIdentifiers.size)
            savedIdentifiers.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<SavedIdentifiers> {
        override fun createFromParcel(parcel: Parcel): SavedIdentifiers {
            val numberOfIdentifiers = parcel.readInt()
            val identifiers = ArrayList<AndroidSavedETicketIdentifier>(numberOfIdentifiers)
            for (index in 0 until numberOfIdentifiers) {
                // Each call reads exactly four strings, so the parcel position moves on to the
                // next element.
                AndroidSavedETicketIdentifier.CREATOR.createFromParcel(parcel).let {
                    identifiers.add(it)
                }
            }


            return SavedIdentifiers(identifiers)
        }

        override fun newArray(size: Int): Array<SavedIdentifiers?> = arrayOfNulls(size)
    }
}
