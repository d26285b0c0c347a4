// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its instrument feature report; only the members the app calls.
package reports

import com.facebook.internal.instrument.InstrumentData
import org.json.JSONArray

/** A report of the SDK features seen in a crash, saved for the SDK to send. */
class FeatureReport(features: JSONArray) {
    private val data = InstrumentData.Builder.build(features)

    fun send() = data.save()
}
