// Stand-in for a Facebook SDK utility under another name: hands on to the served SDK's Utility.
package sdkutil

import com.facebook.internal.Utility

object RestrictedDataCheck {
    /** True when data processing is restricted for this app (the SDK's data-processing options). */
    fun isRestricted(): Boolean = Utility.isDataProcessingRestricted
}
