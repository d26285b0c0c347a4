/*
 * Parcels a string-to-string map of station details and turns it into CachedStationDetails through
 * toOutputClass. The layout is an int entry count followed by a key and a value string for each
 * entry. ParcelCreator reads the same layout back into an insertion-ordered map, so the writer and
 * reader must change together.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.CachedStationDetails
import app.storage.StorableModel

class AndroidCachedStationDetails(
    val stationDetails: Map<String, String>,
) : StorableModel<CachedStationDetails>() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            // Writing the size first lets the reader know how many pairs to consume, so an empty
            // map is written as 0 and read back as an empty map.
            writeInt(stationDetails.size)
            stationDetails.forEach { entry ->
                writeString(entry.key)
                writeString(entry.value)
            }
        }
    }

    override fun toOutputClass() = CachedStationDetails(
        stationDetails = stationDetails,
    )

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<AndroidCachedStationDetails> {
        override fun createFromParcel(parcel: Parcel): AndroidCachedStationDetails {
            val numberOfEntries = parcel.readInt()
            val details = LinkedHashMap<String?, String?>(numberOfEntries)
            for (index in 0 until numberOfEntries) {
                // The key is read before its value because the index expression is evaluated
                // first, which matches the key-then-value write order, and a repeated key keeps
                // its last value.
                details[parcel.readString()] = parcel.readString()
            }
            // Entries are stored as read, without null checks on keys or values
            @Suppress("UNCHECKED_CAST")
            return AndroidCachedStationDetails(details as Map<String, String>)
        }
        override fun newArray(size: Int): Array<AndroidCachedStationDetails?> = arrayOfNulls(size)
    }
}
