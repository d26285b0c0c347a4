// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its campaign JSON reading; only the members its code in the tree calls.
package campaigns

import org.json.JSONObject

/** Reading the campaign JSON. */
object CampaignJson {
    /** The string under [key], or null when it is absent or JSON null. */
    fun stringOrNull(json: JSONObject, key: String): String? = if (json.isNull(key)) null else json.getString(key)
}
