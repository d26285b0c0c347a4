/*
 * Wraps a cached API response body with its expiry value and etag so it can go through a Parcel,
 * and toOutputClass turns it into the shared CachedApiResponse. Fields are written and read as
 * string, double, string, and both sides must keep that order.
 */
package co.uk.peldemex.storage.model

import android.os.Parcel
import android.os.Parcelable
import app.cache.CachedApiResponse
import app.storage.StorableModel

data class AndroidCachedApiResponse(
    val apiResponse: String,
    val expiryDateTime: Double,
    val etag: String,
) : StorableModel<CachedApiResponse>() {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(apiResponse)
            writeDouble(expiryDateTime)
            writeString(etag)
        }
    }

    override fun toOutputClass() = CachedApiResponse(
        apiResponse = apiResponse,
        expiryDateTime = expiryDateTime,
        etag = etag,
    )

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<AndroidCachedApiResponse> {
        /**
         * apiResponse and etag are asserted non-null, so a parcel holding null in either slot
         * throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): AndroidCachedApiResponse = AndroidCachedApiResponse(
            apiResponse = parcel.readString()!!,
            expiryDateTime = parcel.readDouble(),
            etag = parcel.readString()!!,
        )
        override fun newArray(size: Int): Array<AndroidCachedApiResponse?> = arrayOfNulls(size)
    }
}
