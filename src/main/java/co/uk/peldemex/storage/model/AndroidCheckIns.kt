/*
 * Carries a single checkIns string through an Android Parcel and converts it to CheckIns;
 * writeToParcel and ParcelCreator each handle exactly that one string.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.CheckIns
import app.storage.StorableModel

data class AndroidCheckIns(
    val checkIns: String
) : StorableModel<CheckIns>() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AndroidCheckIns> = ParcelCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(checkIns)
    }

    override fun toOutputClass() = CheckIns(
        checkIns = checkIns
    )

    class ParcelCreator : Parcelable.Creator<AndroidCheckIns> {
        override fun createFromParcel(parcel: Parcel): AndroidCheckIns {
            return AndroidCheckIns(
                checkIns = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AndroidCheckIns?> = arrayOfNulls(size)
    }
}
