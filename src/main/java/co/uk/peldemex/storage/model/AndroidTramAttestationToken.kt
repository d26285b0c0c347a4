/*
 * Carries a token string and an integer expiry through an Android Parcel and converts them to
 * TramAttestationToken. writeToParcel writes the string and then the int, and ParcelCreator must
 * read them in that order.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.TramAttestationToken
import app.storage.StorableModel

data class AndroidTramAttestationToken(
    val token: String,
    val expiry: Int
): StorableModel<TramAttestationToken>() {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AndroidTramAttestationToken> = ParcelCreator()
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The token goes first and the expiry second; swapping these writes without also swapping
        // the reads would mismatch the fields.
        out.writeString(token)
        out.writeInt(expiry)
    }

    /**
     * The arguments are passed by position, token first and then expiry.
     */
    override fun toOutputClass() = TramAttestationToken(token, expiry)

    class ParcelCreator : Parcelable.Creator<AndroidTramAttestationToken>{
        override fun createFromParcel(parcel: Parcel): AndroidTramAttestationToken {
            // The named arguments are still evaluated in written order, so readString runs before
            // readInt, matching the write order.
            return AndroidTramAttestationToken(
                token = parcel.readString()!!,
                expiry = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<AndroidTramAttestationToken?> = arrayOfNulls(size)

    }
}
