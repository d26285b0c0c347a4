/*
 * Exposes the sheet's styler as a two-argument callback, passing the given dialog and host
 * activity to its configureBottomSheet.
 */
package app.ui.searchform

import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetConfigAction(private val sheet: TimePickerBottomSheet) :
    (BottomSheetDialog, FragmentActivity) -> Unit {
    override fun invoke(bottomSheetDialog: BottomSheetDialog, activity: FragmentActivity) {
        val bottomSheetStyler= sheet.bottomSheetStyler
        bottomSheetStyler.configureBottomSheet(bottomSheetDialog, activity)
    }
}
