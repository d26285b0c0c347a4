// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a finished drawing placed on the screenshot; only the members its code in the tree calls.
package widgets

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import ui.AnnotationResult

@SuppressLint("ViewConstructor")
class AnnotationResultView(context: Context, val result: AnnotationResult) : ImageView(context) {
    init {
        setImageBitmap(result.bitmap)
    }
}
