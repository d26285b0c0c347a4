/*
 * Sizes a bottom sheet dialog so it opens fully expanded and is no taller than its parent minus
 * the action bar height. It measures the theme's action bar size in pixels and passes the sheet,
 * its parent and that height to the sizer.
 */
package app.popup

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.FragmentActivity
import app.journey.util.JourneyUtil.letAllThree
import com.dorsalin.sdk.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetSetup {

    fun configureBottomSheet(dialog: BottomSheetDialog, activity: FragmentActivity) {
        val bottomSheetFrame = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val parentView = bottomSheetFrame?.parent as? View

        // Null when the activity has no theme or actionBarSize does not resolve.
        val actionBarHeight = activity.theme?.run {
            TypedValue().let {
                if (resolveAttribute(R.attr.actionBarSize, it, true)) {
                    TypedValue.complexToDimensionPixelSize(it.data, activity.resources.displayMetrics)
                } else {
                    null
                }
            }
        }
        // BottomSheetSizer accepts only non-null values, so a missing frame, parent or height
        // cannot be passed to it.
        letAllThree(bottomSheetFrame, parentView, actionBarHeight, BottomSheetSizer)
    }

    object BottomSheetSizer : (FrameLayout, View, Int) -> Unit {

        override fun invoke(sheet: FrameLayout, parent: View, actionBarHeight: Int) {
            // For example, a 2000px parent and a 168px action bar give a 1832px limit, so a 1900px
            // sheet is cut down to 1832px.
            val maxViewHeight = parent.height - actionBarHeight

            // Keep the sheet no taller than the parent's height minus the action bar height
            if (sheet.height > maxViewHeight) {
                sheet.updateLayoutParams {
                    height = maxViewHeight
                }
            }

            // skipCollapsed makes dragging down hide the sheet rather than stop at the collapsed
            // state.
            BottomSheetBehavior.from(sheet).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        }
    }
}
