/*
 * Adapts OtherTimesDialog's bottom-sheet setup into a two-argument function, forwarding the dialog
 * and activity to its dialogConfigurer.
 */
package app.deals.journey

import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog

class BottomSheetConfigurer(
    private val fragment: OtherTimesDialog
) : (BottomSheetDialog, FragmentActivity) -> Unit {

    override fun invoke(bottomSheetDialog: BottomSheetDialog, activity: FragmentActivity) {
        fragment.dialogConfigurer.configureBottomSheet(bottomSheetDialog, activity)
    }

}
