// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a screenshot-editor tool; only the members its code in the tree calls.
package ui

import android.content.Context
import android.graphics.Bitmap

/** A tool that draws on a feedback screenshot (pen, blur, sticker ...). */
interface AnnotationPlugin {
    /** The image of this tool's current drawing, or null when there is nothing to show. */
    fun createImage(context: Context): Bitmap?

    fun canUndo(): Boolean

    fun canDelete(): Boolean
}
