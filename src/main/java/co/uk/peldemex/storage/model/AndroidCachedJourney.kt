/*
 * Wraps a cached journeys response string and the time it was fetched so they can go through a
 * Parcel, and toOutputClass turns them into CachedJourneys. writeToParcel writes a string and then
 * a double, and ParcelCreator must read them in that same order.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.CachedJourneys
import app.storage.StorableModel

data class AndroidCachedJourney(
    val journeysResponse: String,
    val timeFetched: Double,
) : StorableModel<CachedJourneys>() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(journeysResponse)
            writeDouble(timeFetched)
        }
    }

    override fun toOutputClass() = CachedJourneys(
        journeysResponse = journeysResponse,
        timeFetched = timeFetched,
    )

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<AndroidCachedJourney> {
        /**
         * A null journeysResponse in the parcel fails the !! assertion with NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): AndroidCachedJourney = AndroidCachedJourney(
            journeysResponse = parcel.readString()!!,
            timeFetched = parcel.readDouble(),
        )
        override fun newArray(size: Int): Array<AndroidCachedJourney?> = arrayOfNulls(size)
    }
}
