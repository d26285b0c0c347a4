// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its screenshot editor; only the members its code in the tree calls.
package ui

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.ViewGroup

/** The screenshot editor: the preview image and the tool that is drawing on it. */
interface AnnotationView {
    var currentAnnotationPlugin: AnnotationPlugin?

    /** Where the screenshot preview sits inside the editor, in pixels. */
    val imagePreviewBounds: Rect

    fun updatePluginImage(image: Bitmap?, bounds: Rect)

    fun updateUndoButtonState(enabled: Boolean)

    fun updateDeleteButtonState(enabled: Boolean)

    /** The screenshot with everything drawn on it. */
    val bitmapFromPreview: Bitmap?

    /** What the user did in the editor, for the feedback analytics. */
    val behaviorBuilder: Any?

    /** Holds the placed results and the active tool's view. */
    val mainDrawingView: ViewGroup

    fun onPluginFinished()
}
