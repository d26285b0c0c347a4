package feedback

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row of rating choices (one selected at a time); the chosen rating is handed to [onRatingSelected]. */
class RatingSelector(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    var onRatingSelected: (Int) -> Unit = {}
}
