package app.journey.ui

import android.widget.LinearLayout
import taltenex.CallingPoint

/** The stops of a leg as drawn in [layout], and the list they were drawn from. */
class CallingPointsList(val layout: LinearLayout) {
    var shownCallingPoints: List<CallingPoint>? = null
}
