/*
 * Carries three string maps of journey events through an Android Parcel and converts them to
 * LorroviaEventData. writeToParcel writes each map as its size followed by its key and value
 * pairs, with the maps in a fixed order: missed, departed, arrived. ParcelCreator reads back in
 * that same order, so reordering either method would put entries into the wrong map.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.LorroviaEventData
import app.storage.StorableModel

data class AndroidLorroviaEventData(
    val missedJourneys: Map<String, String>,
    val departedJourneys: Map<String, String>,
    val arrivedJourneys: Map<String, String>
) : StorableModel<LorroviaEventData>() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AndroidLorroviaEventData> = ParcelCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // For example missed {"a" to "1"}, departed empty and arrived {"b" to "2"} are written as
        // 1, "a", "1", 0, 1, "b", "2".
        out.writeInt(missedJourneys.size)
        for ((key, value) in missedJourneys.entries) {
            out.writeString(key)
            out.writeString(value)
        }
        // This size is read only after every missed entry has been consumed, so it must follow
        // those pairs directly.
        out.writeInt(departedJourneys.size)
        for ((key, value) in departedJourneys.entries) {
            out.writeString(key)
            out.writeString(value)
        }
        out.writeInt(arrivedJourneys.size)
        for ((key, value) in arrivedJourneys.entries) {
            out.writeString(key)
            out.writeString(value)
        }
    }

    override fun toOutputClass() = LorroviaEventData(
        missedJourneys = missedJourneys,
        departedJourneys = departedJourneys,
        arrivedJourneys = arrivedJourneys
    )

    class ParcelCreator : Parcelable.Creator<AndroidLorroviaEventData> {
        // The suppression covers the whole function, so it silences the three casts in the return.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): AndroidLorroviaEventData {
            val missedJourneysSize = parcel.readInt()
            val missedJourneys = mutableMapOf<String?,String?>()
            for(i in 0 until missedJourneysSize){
                // The key is read before the value because the index expression is evaluated
                // before the assigned value.
                missedJourneys[parcel.readString()] = parcel.readString()
            }
            // This count sits right after the last missed pair, so it is found only if exactly
            // missedJourneysSize pairs were read.
            val departedJourneysSize = parcel.readInt()
            val departedJourneys = mutableMapOf<String?,String?>()
            for(i in 0 until departedJourneysSize){
                departedJourneys[parcel.readString()] = parcel.readString()
            }
            val arrivedJourneysSize = parcel.readInt()
            val arrivedJourneys = mutableMapOf<String?,String?>()
            for(i in 0 until arrivedJourneysSize){
                arrivedJourneys[parcel.readString()] = parcel.readString()
            }
            // Each cast changes only the static type from nullable to non-null strings, and no
            // entry is checked.
            return AndroidLorroviaEventData(
                missedJourneys as Map<String, String>,
                departedJourneys as Map<String, String>,
                arrivedJourneys as Map<String, String>
            )
        }

        override fun newArray(size: Int): Array<AndroidLorroviaEventData?> = arrayOfNulls(size)
    }
}
