/*
 * Wraps a JSON array so it can be built from a JSONObject or a Parcel, both handled by JsonValue,
 * and turns its stored elements back into an org.json JSONArray.
 */
package json

import app.collections.ListUtils
import android.os.Parcel
import android.os.Parcelable
import ij.JsonValue
import org.json.JSONArray
import org.json.JSONObject

/** @exclude */
internal class JsonArrayValue : JsonValue {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<JsonArrayValue> =
            object : Parcelable.Creator<JsonArrayValue> {
                override fun createFromParcel(source: Parcel): JsonArrayValue {
                    return JsonArrayValue(source)
                }

                override fun newArray(size: Int): Array<JsonArrayValue?> {
                    return arrayOfNulls(size)
                }
            }
    }

    /**
     * Constructs a [JsonArrayValue] object.
     *
     * @param json [JSONObject] to construct JsonArrayValue from.
     */
    constructor(json: JSONObject) : super(json)

    override fun jsonValue(): Any? {
        val values = mValue
        // A null or empty mValue yields an empty JSONArray, so this never returns null.
        return if (values != null && values.isNotEmpty()) {
            // arrayOf with a spread copies the elements of mValue.
            JSONArray(ListUtils.toList(arrayOf(*values)))
        } else {
            JSONArray()
        }
    }

    override fun describeContents() = 0

    constructor(parcel: Parcel) : super(parcel)
}
