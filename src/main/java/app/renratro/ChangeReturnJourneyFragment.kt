/*
 * Bottom sheet asking whether to change the return journey. Tapping the Yes or No button recolours
 * the four return detail texts, dune for Yes and boulder for No. The sheet opens fully expanded
 * and then hands the show event to DialogShowListener. On dismissal, and only when changeRequested
 * is true, the host activity is sent to openChangeDateTime with whether the Yes radio button is
 * checked, so callers must set changeRequested before the sheet is dismissed.
 */
package app.renratro

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.uk.peldemex.screen.renratro.RenraTroActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.helpers.NavigationHelpers
import uk.co.icectoc.customer.R

class ChangeReturnJourneyFragment : BottomSheetDialogFragment(), View.OnClickListener {
    /**
     * lateinit, so reading it before a caller assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onReturnSelected : () -> Unit
    var originStation: String? = null
    var destinationStation: String? = null
    var returnDate: String? = null
    var returnTime: String? = null
    /**
     * Defaults to false, in which case onDismiss does nothing beyond the superclass call.
     */
    var changeRequested = false

    /**
     * requireView throws if the fragment's view has not been created yet or has already been
     * destroyed.
     */
    private fun setReturnDetailsTextColor(color: Int){
        requireView().findViewById<TextView>(R.id.returnJourneyDetailsOriginStation).setTextColor(color)
        requireView().findViewById<TextView>(R.id.returnJourneyDetailsDestinationStation).setTextColor(color)
        requireView().findViewById<TextView>(R.id.returnJourneyDetailsDate).setTextColor(color)
        requireView().findViewById<TextView>(R.id.returnJourneyDetailsTime).setTextColor(color)
    }

    override fun onClick(view: View) {
        // Clicks from any other view are ignored.
        when(view.id){
            R.id.changeReturnButtonNo -> {
                setReturnDetailsTextColor(ContextCompat.getColor(requireContext(), R.color.boulder))
            }
            R.id.changeReturnButtonYes -> {
                setReturnDetailsTextColor(ContextCompat.getColor(requireContext(), R.color.dune))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run here, before onCreateDialog builds the dialog, for the style and theme to take
        // effect.
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialogTheme)
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener { d ->
            // Show the bottom sheet fully expanded
            val bottomSheet = (d as BottomSheetDialog)
                .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // Without this the sheet can open at its collapsed peek height; if the sheet frame
                // is not found, its default state is kept.
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
            DialogShowListener(this, 0).onShow(d)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without attaching to the container; the dialog host adds the view itself.
        return inflater.inflate(R.layout.fragment_change_return_journey_pop_up, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The host activity must be a RenraTroActivity or this cast throws. The radio button
        // is read from the view, so the view must still exist here.
        if (changeRequested){
            val activity = activity as RenraTroActivity
            with(NavigationHelpers) {
                // Called inside with(NavigationHelpers), so openChangeDateTime resolves in that
                // object's scope.
                activity.openChangeDateTime(
                    requireView().findViewById<RadioButton>(R.id.changeReturnButtonYes).isChecked
                )
            }
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
