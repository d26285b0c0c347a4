/*
 * Parcels a string-to-string map of obviVio details and turns it into CachedObviVioData through
 * toOutputClass. The layout is an int count followed by one key string and one value string per
 * entry, and ParcelCreator reads it back into a map that keeps the write order.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.CachedObviVioData
import app.storage.StorableModel

data class AndroidCachedObviVioData(
    val obviVioDetails: Map<String, String>,
) : StorableModel<CachedObviVioData>() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // The count tells the reader how many key and value pairs follow, so an empty map is
            // written as 0 alone.
            writeInt(obviVioDetails.size)
            obviVioDetails.forEach { entry ->
                writeString(entry.key)
                writeString(entry.value)
            }
        }
    }

    override fun toOutputClass() = CachedObviVioData(
        obviVioDetails = obviVioDetails,
    )

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<AndroidCachedObviVioData> {
        override fun createFromParcel(parcel: Parcel): AndroidCachedObviVioData {
            val numberOfEntries = parcel.readInt()
            // LinkedHashMap keeps the read order, and if a key repeats in the parcel, the later
            // value replaces the earlier one.
            val details = LinkedHashMap<String?, String?>(numberOfEntries)
            for (index in 0 until numberOfEntries) {
                // The key is read before the value because Kotlin evaluates the index expression
                // before the right-hand side, which matches the write order.
                details[parcel.readString()] = parcel.readString()
            }
            // Entries are stored as read, without null checks on keys or values
            @Suppress("UNCHECKED_CAST")
            return AndroidCachedObviVioData(details as Map<String, String>)
        }
        override fun newArray(size: Int): Array<AndroidCachedObviVioData?> = arrayOfNulls(size)
    }
}
