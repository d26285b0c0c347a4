// Stand-in for the feedback/survey/campaign SDK (com.lorrovia.sdk), which is not served:
// its screenshot-editor screen; only the members its code in the tree calls.
package ui

import android.graphics.Bitmap
import androidx.fragment.app.Fragment
import java.io.File

/** The screen that edits a feedback screenshot before it is attached. */
abstract class AnnotationFragment : Fragment() {
    abstract val presenter: Presenter

    abstract val annotationView: AnnotationView

    interface Presenter {
        /** Saves [bitmap] to [file] and returns it to the form with [behavior]. */
        fun onDoneClicked(file: File, bitmap: Bitmap?, behavior: Any?)
    }
}
