/*
 * Carries a map of string pairs through an Android Parcel and converts it to
 * HorizonDismissedTimes. The parcel holds the entry count followed by alternating keys and values.
 * ParcelCreator must read them in the same order that writeToParcel writes them.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.HorizonDismissedTimes
import app.storage.StorableModel

data class AndroidHorizonDismissedTimes(
    val horizonDismissedTimes: Map<String, String>
) : StorableModel<HorizonDismissedTimes>() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AndroidHorizonDismissedTimes> = ParcelCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // With two entries the layout is 2, key1, value1, key2, value2; a count of 0 makes the
        // reader's loop run no times and gives an empty map.
        out.writeInt(horizonDismissedTimes.size)
        for ((key, value) in horizonDismissedTimes.entries) {
            out.writeString(key)
            out.writeString(value)
        }
    }

    override fun toOutputClass() = HorizonDismissedTimes(
        horizonDismissedTimes = horizonDismissedTimes
    )

    class ParcelCreator : Parcelable.Creator<AndroidHorizonDismissedTimes> {
        override fun createFromParcel(parcel: Parcel): AndroidHorizonDismissedTimes {

            val horizonDismissedTimesSize = parcel.readInt()
            // mutableMapOf keeps insertion order, so the rebuilt map iterates in the order the
            // entries were written; its types are nullable because readString can return null.
            val horizonDismissedTimes = mutableMapOf<String?,String?>()
            for(i in 0 until horizonDismissedTimesSize){
                // The key is read before the value because the index is evaluated before the right
                // side.
                horizonDismissedTimes[parcel.readString()] = parcel.readString()
            }

            @Suppress("UNCHECKED_CAST")
            return AndroidHorizonDismissedTimes(horizonDismissedTimes as Map<String, String>)
        }

        override fun newArray(size: Int): Array<AndroidHorizonDismissedTimes?> = arrayOfNulls(size)
    }
}
