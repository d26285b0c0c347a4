// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its private preferences; only the members its code in the tree calls.
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import uk.co.icectoc.customer.R

/** The feedback SDK's private preferences file. */
class Preferences(val prefs: SharedPreferences) {
    companion object {
        fun create(context: Context): Preferences =
            Preferences(context.getSharedPreferences(context.getString(R.string.ub_shared_preferences), Context.MODE_PRIVATE))
    }
}
