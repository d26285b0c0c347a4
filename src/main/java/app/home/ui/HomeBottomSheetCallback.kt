/*
 * Keeps the home screen in step with a bottom sheet's state and drag. When the sheet is fully
 * expanded, the page scroll view is hidden from accessibility, the arrow icon points down and the
 * presenter is told; when collapsed, all three are reversed. While the sheet is dragged, each
 * offset is compared with the last one in the shared previousSlideOffset holder. The result
 * decides whether the host activity's bottom navigation shrinks or returns to its full height. The
 * sheet's top padding also grows with the offset.
 */
package app.home.ui

import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import app.util.DimensionUtils
import co.uk.peldemex.screen.home.HomeFragment
import co.uk.peldemex.screen.home.RootActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import uk.co.icectoc.customer.R
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * previousSlideOffset is a mutable float box owned by the caller; it must hold the last offset
 * seen, or onSlide cannot tell which way the sheet moves.
 */
class HomeBottomSheetCallback(
    private val previousSlideOffset: Ref.FloatRef,
    private val fragment: HomeFragment
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Only the expanded and collapsed states are handled; dragging, settling and other states
        // leave the views and presenter untouched.
        when (newState) {
            BottomSheetBehavior.STATE_EXPANDED -> {
                // NO_HIDE_DESCENDANTS hides the scroll view and all its children from
                // accessibility services while the sheet covers them; requireView throws if the
                // fragment has no view.
                fragment.requireView().findViewById<ScrollView>(R.id.pageScrollView)
                    .importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                fragment.requireView().findViewById<ImageView>(R.id.travelAlertServiceStatusArrowIcon)
                    .setImageResource(R.drawable.ic_down_arrow_white)
                fragment.presenter.onTravelAlertsExpanded()
            }
            BottomSheetBehavior.STATE_COLLAPSED -> {
                fragment.requireView().findViewById<ScrollView>(R.id.pageScrollView)
                    .importantForAccessibility =
                    View.IMPORTANT_FOR_ACCESSIBILITY_YES
                fragment.requireView().findViewById<ImageView>(R.id.travelAlertServiceStatusArrowIcon)
                    .setImageResource(R.drawable.ic_up_arrow_white)
                fragment.presenter.onTravelAlertsCollapsed()
            }
        }
    }

    /**
     * Padding example: offset 0.5 gives (0.5 * 48).roundToInt() = 24 dp, and offset 1 gives 48 dp,
     * each converted to pixels for the fragment's context.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // If sliding upwards (expanding), start hiding the bottom navigation
        if (previousSlideOffset.element < slideOffset) {
            // The unchecked cast throws if the fragment is detached or hosted by an activity other
            // than RootActivity.
            val activity = fragment.activity as RootActivity
            // Moving up shrinks the bottom navigation to height 1; when two offsets are equal,
            // neither branch runs and the navigation is left as it is.
            activity.animateBottomNavHeight(1)
        } else if (previousSlideOffset.element > slideOffset) {
            val activity = fragment.activity as RootActivity
            // Moving down animates the navigation back to the activity's stored full height.
            activity.animateBottomNavHeight(activity.bottomNavHeight)
        }

        // Top padding grows with the slide offset, up to 48dp when fully open
        bottomSheet.setPadding(
            0,
            DimensionUtils.toPixels((slideOffset * 48).roundToInt(), fragment.requireContext()),
            0,
            0
        )

        // The offset is saved last, after both uses, so the next call compares against this one.
        previousSlideOffset.element = slideOffset
    }
}
