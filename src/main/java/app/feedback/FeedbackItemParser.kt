/*
 * Rebuilds a FeedbackItem from the JSON text in the cursor's first column; a missing key makes
 * org.json throw JSONException.
 */
package app.feedback

import android.database.Cursor
import feedbackmodel.FeedbackItem
import org.json.JSONObject

internal object FeedbackItemParser : (Cursor) -> FeedbackItem {

    override fun invoke(cursor: Cursor) = JSONObject(cursor.getString(0)).let {
        FeedbackItem(it.getInt("v"), it.getString("type"), it.getString("subtype"), it.getBoolean("done"), it.getJSONObject("data"))
    }
}
