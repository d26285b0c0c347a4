/*
 * Bottom-sheet dialog that records which radio button was last clicked and reports that view's id,
 * with the isReturnJourney flag, to a listener when the dialog is dismissed. Nothing is reported
 * if no radio button was clicked. The listener must be assigned before any dismiss that follows a
 * selection.
 */
package app.deals.journey

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import app.renratro.DialogShowListener
import app.popup.BottomSheetSetup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class OtherTimesDialog : BottomSheetDialogFragment(), View.OnClickListener {

    val tracker = ClickDebouncer()
    val dialogConfigurer = BottomSheetSetup()

    /**
     * Lateinit: dismissing after a selection without setting this throws
     * UninitializedPropertyAccessException.
     */
    lateinit var otherTimesPopUpClickHandler: OnTimeSelectedListener
    var selectedId: Int? = null

    var isReturnJourney = true
    var timeOptions: List<Int>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(this, 1))
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before onCreateDialog builds the dialog, for it to
        // apply.
        setStyle(STYLE_NO_TITLE, R.style.TransparentDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_explore_deals_other_times_pop_up, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (selectedId != null) {
            otherTimesPopUpClickHandler.onTimeSelected(selectedId!!, isReturnJourney)
        }
    }

    override fun onClick(view: View) {
        // Other clicked views are ignored, and each radio click overwrites the previous id.
        if (view is RadioButton) {
            selectedId = view.id
        }
    }

    fun interface OnTimeSelectedListener {
        fun onTimeSelected(selectedId: Int, isReturnJourney: Boolean)
    }

    companion object {
        const val DEFAULT_SELECTION = 0
    }
}
