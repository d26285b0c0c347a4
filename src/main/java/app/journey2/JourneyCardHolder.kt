package app.journey2

import android.widget.LinearLayout
import journey2.CallingPointInformation

internal class JourneyCardHolder(val container: LinearLayout) {
    /**
     * Must be assigned before first read, or access throws UninitializedPropertyAccessException.
     */
    lateinit var cards: List<CallingPointInformation>
}
