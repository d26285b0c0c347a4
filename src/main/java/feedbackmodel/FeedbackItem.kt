package feedbackmodel

import org.json.JSONObject

/**
 * One queued feedback entry as stored in the feedback database: format version v, type and
 * subtype, whether it has been sent, and its data. toJson writes the keys the parser reads back,
 * in a fixed order, so the same item always gives the same text.
 */
data class FeedbackItem(
    val v: Int,
    val type: String,
    val subtype: String,
    val done: Boolean,
    val data: JSONObject
) {
    fun toJson(): String = JSONObject()
        .put("v", v)
        .put("type", type)
        .put("subtype", subtype)
        .put("done", done)
        .put("data", data)
        .toString()
}
