// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// a screenshot-editor tool; only the members its code in the tree calls.
package ui

import android.content.Context
import android.graphics.Bitmap
import android.view.View

/** A tool that draws on a feedback screenshot (pen, blur, sticker ...). */
interface AnnotationPlugin {
    /** The image of this tool's current drawing, or null when there is nothing to show. */
    fun createImage(context: Context): Bitmap?

    fun canUndo(): Boolean

    fun canDelete(): Boolean

    /** Fixes what the tool has drawn so far. */
    fun confirm()

    /** The tool's drawing as a result to place on the canvas, or null when there is none. */
    fun createResult(): AnnotationResult?

    /** The view the tool draws in while it is active. */
    fun pluginView(): View?

    fun onRemoved()

    fun toolbarMode(): ToolbarMode

    fun undo()
}

/** Which toolbar buttons a tool shows. */
enum class ToolbarMode { DONE, DONE_AND_UNDO }

/** A tool whose results carry a tag. */
interface TaggedAnnotationPlugin : AnnotationPlugin {
    fun tag(): Any?
}

/** A finished drawing: its [bitmap] and where it goes on the preview. */
class AnnotationResult(val bitmap: Bitmap, val x: Float, val y: Float)
