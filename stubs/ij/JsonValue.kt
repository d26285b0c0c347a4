// Stand-in for a JSON value base class of the feedback SDK (the SDK is not served): a parcelable holder of an array read from JSON.
package ij

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** A value read from the "value" array of [JSONObject]s, kept as [mValue]. */
abstract class JsonValue : Parcelable {
    @JvmField
    var mValue: Array<Any?>? = null

    constructor(json: JSONObject) {
        mValue = json.optJSONArray("value")?.let { array -> Array(array.length()) { array.opt(it) } }
    }

    constructor(parcel: Parcel) {
        @Suppress("DEPRECATION")
        mValue = parcel.readArray(javaClass.classLoader)
    }

    abstract fun jsonValue(): Any?

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeArray(mValue)
}
