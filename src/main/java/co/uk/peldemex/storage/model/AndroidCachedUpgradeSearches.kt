/*
 * Wraps a map of string pairs so it can pass through an Android Parcel and be turned into a
 * CachedUpgradeClassSearches. writeToParcel writes the entry count and then each key and value.
 * ParcelCreator reads them back in that same order, so the two methods must change together.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.CachedUpgradeClassSearches
import app.storage.StorableModel

data class AndroidCachedUpgradeSearches(
    val searches: Map<String, String>
): StorableModel<CachedUpgradeClassSearches>() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AndroidCachedUpgradeSearches> = ParcelCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count comes first so the reader knows how many pairs follow; for example {"x" to
        // "y"} is written as 1, "x", "y", and an empty map is written as just 0.
        out.writeInt(searches.size)
        for ((key, value) in searches.entries) {
            out.writeString(key)
            out.writeString(value)
        }
    }

    override fun toOutputClass() = CachedUpgradeClassSearches(
        searches = searches,
    )

    class ParcelCreator: Parcelable.Creator<AndroidCachedUpgradeSearches> {
        override fun createFromParcel(parcel: Parcel): AndroidCachedUpgradeSearches {
            val searchesSize = parcel.readInt()
            val searches = mutableMapOf<String?,String?>()
            for(i in 0 until searchesSize){
                // The key is read before its value because Kotlin evaluates the index before the
                // assigned value, which matches the write order.
                searches[parcel.readString()] = parcel.readString()
            }

            // The map is built with nullable types because readString returns String?, and the
            // cast changes only the static type without checking any entry.
            @Suppress("UNCHECKED_CAST")
            return AndroidCachedUpgradeSearches(searches as Map<String, String>)
        }

        override fun newArray(size: Int): Array<AndroidCachedUpgradeSearches?> = arrayOfNulls(size)
    }
}
