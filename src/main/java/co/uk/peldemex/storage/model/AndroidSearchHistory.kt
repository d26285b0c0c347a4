/*
 * Carries a single routes string through an Android Parcel and converts it to SearchHistory; the
 * writer and ParcelCreator each handle just that one string.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.SearchHistory
import app.storage.StorableModel

data class AndroidSearchHistory(
    val routes: String
): StorableModel<SearchHistory>() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AndroidSearchHistory> = ParcelCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(routes)
    }

    override fun toOutputClass() = SearchHistory(
        routes = routes,
    )

    class ParcelCreator: Parcelable.Creator<AndroidSearchHistory>{
        override fun createFromParcel(parcel: Parcel): AndroidSearchHistory {
            // The !! makes a null string in the parcel throw a NullPointerException rather than
            // reach the non-null routes field.
            return AndroidSearchHistory(
                routes = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AndroidSearchHistory?> = arrayOfNulls(size)

    }
}
