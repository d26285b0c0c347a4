/*
 * Shows a list of popup messages in a bottom sheet with a header, an icon and up to three buttons.
 * Callers set messages, the callbacks and any resource ids before it is shown; onViewCreated reads
 * them once to fill the layout and hides each optional button whose callback is null. Sheet sizing
 * is reached through sheetSetup, and every button click goes through one shared ClickDebouncer.
 */
package app.popup

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.booking.Logger2
import app.renratro.DialogShowListener
import app.sytero.PopupMessageDisplayData
import app.presenter.PresenterStateException
import app.util.ViewUtils
import co.uk.peldemex.screen.popupDialog.PopupLayoutManager as SetUpMessagesLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import uk.co.icectoc.customer.R
import webview.ClickDebouncer

class PopupDialogFragment : BottomSheetDialogFragment() {
    /**
     * Must be set before the view is created; if it is not, the fragment logs the problem and
     * dismisses itself.
     */
    lateinit var messages: List<PopupMessageDisplayData>
    /**
     * Also required before the view is created; unlike messages it is read without a check, so an
     * unset value throws when the close button is wired.
     */
    lateinit var closeButtonClickCallback: () -> Unit

    /**
     * A null value hides the matching button instead of wiring it.
     */
    var editJourneyCallback: (() -> Unit)? = null
    var dismissCallback: (() -> Unit)? = null

    var closable: Boolean = true
    var iconResId: Int = R.drawable.ic_alert_red
    var headerResId: Int = R.string.booking_message_header
    var buttonTextResId: Int = R.string.booking_message_continue_button

    private val clickHelper = ClickDebouncer()
    private val logger = Logger2("PopupDialogFragment")

    /**
     * Public so code outside the fragment, such as BottomSheetAction, can configure the sheet
     * through it.
     */
    val sheetSetup = BottomSheetSetup()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(this, 3))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_popup_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!::messages.isInitialized) {
            logger.logException(PresenterStateException("PopupDialogFragment", "messages variable being initialized"))
            dismiss()
            return
        }

        // The label is set before the null check below, so it is applied even when that button
        // ends up hidden.
        requireView().findViewById<MaterialButton>(R.id.dismissActionButton).text = getString(buttonTextResId)
        requireView().findViewById<RecyclerView>(R.id.messageList).layoutManager = SetUpMessagesLayoutManager(this)
        requireView().findViewById<RecyclerView>(R.id.messageList).addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        requireView().findViewById<RecyclerView>(R.id.messageList).adapter = MessageAdapter(messages)

        requireView().findViewById<MaterialButton>(R.id.closeButton).setOnClickListener(clickHelper.debounce(closeButtonClickCallback))

        editJourneyCallback?.run {
            requireView().findViewById<MaterialButton>(R.id.editYourJourneyButton).setOnClickListener(clickHelper.debounce(this))
        } ?: run {
            requireView().findViewById<MaterialButton>(R.id.editYourJourneyButton).visibility = View.GONE
        }

        dismissCallback?.run {
            requireView().findViewById<MaterialButton>(R.id.dismissActionButton).setOnClickListener(clickHelper.debounce(this))
        } ?: run {
            requireView().findViewById<MaterialButton>(R.id.dismissActionButton).visibility = View.GONE
        }

        requireView().findViewById<TextView>(R.id.bookingMessagesTitle).text = getString(headerResId)
        ViewUtils.setAccessibilityRoleWithHint(requireView().findViewById<TextView>(R.id.bookingMessagesTitle), 6, "")
        // The icon drawable is set as the view's background, not as its image source.
        requireView().findViewById<ImageView>(R.id.bookingMessagesIcon).background = ResourcesCompat.getDrawable(resources, iconResId, null)
    }
}
