package app.compose

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.ViewTreeLifecycleOwner
import androidx.lifecycle.ViewTreeViewModelStoreOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.ViewTreeSavedStateRegistryOwner

/**
 * Shared by every call, so the ComposeView wraps its content size instead of filling the content
 * frame.
 */
private val wrapContentParams = ViewGroup.LayoutParams(
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT
)

/**
 * Sets [content] as the Jetpack Compose content of this Activity.
 *
 * When called multiple times the previous [ComposeView] within the Activity is reused.
 *
 * The view hierarchy is as follows:
 * - `android.R.id.content`
 *   - [ComposeView]
 *
 * @param content The composable to set as content within the Activity
 */
fun ComponentActivity.setComposeContent(content: @Composable () -> Unit) {

    val contentView = window.decorView.findViewById<ViewGroup>(android.R.id.content)
    // Only the first child of the content frame is checked; setContentView below replaces whatever
    // else the frame holds.
    val composeView = contentView.getChildAt(0) as? ComposeView

    // If a [ComposeView] exists for this Activity, reuse that view
    if (composeView != null) {
        composeView.apply {
            // With no parent context, the view falls back to its window's default recomposer.
            setParentCompositionContext(null)
            setContent(content)
        }
    }

    // Otherwise attach a new [ComposeView] to this activity
    else {
        val newComposeView = ComposeView(this)
            .apply {
                setParentCompositionContext(null)
                setContent(content)
            }

        // Register the ViewTree owners on the decor view where they are still missing
        val decorView = this.window.decorView
        // Owners must be in the tree before setContentView attaches the view, and ComposeView
        // cannot compose without a lifecycle owner. Existing owners are kept, not overwritten.
        if (decorView.findViewTreeLifecycleOwner() == null) {
            ViewTreeLifecycleOwner.set(decorView, this)
        }

        if (decorView.findViewTreeViewModelStoreOwner() == null) {
            ViewTreeViewModelStoreOwner.set(decorView, this)
        }

        if (decorView.findViewTreeSavedStateRegistryOwner() == null) {
            ViewTreeSavedStateRegistryOwner.set(decorView, this)
        }

        setContentView(newComposeView, wrapContentParams)
    }
}
