// A small stand-in for Google Pay (com.google.android.gms:play-services-wallet), which Maven Central
// does not serve; written from the app's calls. It answers unpaid: never ready to pay, and no
// payment is ever made.
package com.google.android.gms.wallet

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable

/** The result of a payment, as JSON; only made when a payment went through, which never happens here. */
class PaymentData internal constructor(private val json: String) : AbstractSafeParcelable() {

    fun toJson(): String = json

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(json)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentData> {
            override fun createFromParcel(source: Parcel) = PaymentData(source.readString().orEmpty())

            override fun newArray(size: Int) = arrayOfNulls<PaymentData>(size)
        }
    }
}
