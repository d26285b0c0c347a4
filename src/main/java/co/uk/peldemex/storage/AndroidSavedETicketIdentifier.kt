/*
 * Carries a saved e-ticket identifier across Android Parcels and converts it to the shared
 * SavedETicketIdentifier model. writeToParcel writes the four strings in declaration order and
 * ParcelCreator reads them back in that same order, so the two must change together.
 */
package co.uk.peldemex.storage

import android.os.Parcel
import android.os.Parcelable
import app.cache.SavedETicketIdentifier

data class AndroidSavedETicketIdentifier(
    val transactionNumber: String,
    val appleSerialNumber: String?,
    val googleJWT: String?,
    val googleObjectId: String?,
) : Parcelable {
    fun toSavedETicketIdentifier() = SavedETicketIdentifier(
        transactionNumber = transactionNumber,
        appleSerialNumber = appleSerialNumber,
        googleJWT = googleJWT,
        googleObjectId = googleObjectId,
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(transactionNumber)
            writeString(appleSerialNumber)
            writeString(googleJWT)
            writeString(googleObjectId)
        }
    }

    companion object {
        @JvmField val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<AndroidSavedETicketIdentifier> {
        /**
         * transactionNumber is asserted non-null with !!, so a parcel holding null there throws
         * NullPointerException, while the other three fields may read back as null.
         */
        override fun createFromParcel(parcel: Parcel): AndroidSavedETicketIdentifier = AndroidSavedETicketIdentifier(
            transactionNumber = parcel.readString()!!,
            appleSerialNumber = parcel.readString(),
            googleJWT = parcel.readString(),
            googleObjectId = parcel.readString(),
        )

        override fun newArray(size: Int): Array<AndroidSavedETicketIdentifier?> = arrayOfNulls(size)
    }
}
