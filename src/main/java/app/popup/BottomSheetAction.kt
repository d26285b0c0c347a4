/*
 * Adapts the fragment's sheetSetup into a two-argument function, forwarding the dialog and
 * activity to configureBottomSheet unchanged.
 */
package app.popup

import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetAction(private val fragment: PopupDialogFragment) : Function2<BottomSheetDialog, FragmentActivity, Unit> {

    override fun invoke(bottomSheetDialog: BottomSheetDialog, activity: FragmentActivity) {
        fragment.sheetSetup.configureBottomSheet(bottomSheetDialog, activity)
    }
}
