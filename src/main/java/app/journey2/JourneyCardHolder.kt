package app.journey2

import android.widget.LinearLayout
import journey2.CallingPointInformation

internal class JourneyCardHolder(val container: LinearLayout) {
    /** The calling points on screen; null until the first list is shown. */
    var cards: List<CallingPointInformation>? = null
}
