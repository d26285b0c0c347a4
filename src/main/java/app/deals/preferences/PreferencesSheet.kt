/*
 * Shows the deals refinement options as a bottom sheet whose layout is inflated in onCreateView
 * but wired up only when the dialog is shown. On show, the close button is set to dismiss the
 * sheet, and the rest of the setup is handed to DialogShowListener. The callback properties are
 * invoked through the tap wrapper classes. Reading any lateinit property before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package app.deals.preferences

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.renratro.DialogShowListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import core.screen.deals.ExploreDealsFilterLabels
import core.screen.deals.ExploreDealsFilterSection
import core.screen.deals.ExploreDealsModalState
import kotlinx.android.synthetic.main.explore_deals_journey_preferences_modal.*
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

/**
 * Deals refinement slide up sheet
 *
 * State and callbacks are set after construction and must be set before use.
 */
class PreferencesSheet : BottomSheetDialogFragment() {
    val lifecycleHelper = ClickDebouncer()
    var shouldAnimate = true

    lateinit var modalPreferencesState: ExploreDealsModalState

    lateinit var onOptionButtonTapped: (ExploreDealsFilterSection, Int) -> Unit
    lateinit var onUnfilteredButtonTapped: (ExploreDealsFilterSection) -> Unit
    lateinit var onContinueButtonTapped: () -> Unit

    lateinit var sectionOne: ExploreDealsFilterLabels
    lateinit var sectionTwo: ExploreDealsFilterLabels
    lateinit var sectionThree: ExploreDealsFilterLabels

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        // onCreateDialog runs before onCreateView, so the sheet is set up on show, when the view
        // exists.
        setOnShowListener { onShowListener(it) }
    }

    /**
     * The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog in
     * onCreateDialog.
     */
    private fun onShowListener(dialog: DialogInterface) {
        with(dialog as BottomSheetDialog) { setUpModal(this) }
    }

    /**
     * attachToRoot is false because the fragment attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(
        R.layout.explore_deals_journey_preferences_modal,
        container,
        false
    )

    private fun setUpModal(dialog: BottomSheetDialog) {
        // The synthetic lookup searches the fragment's view, so it only works after onCreateView
        // has run, which waiting for the show listener ensures.
        dialog_preferences_close.setOnClickListener {
            dismiss()
        }
        // The filters, their labels and Confirm.
        DialogShowListener(this, 2).onShow(dialog)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
