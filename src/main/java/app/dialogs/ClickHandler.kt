/*
 * Handles clicks for several unrelated screens, choosing the behaviour by the mode number and
 * casting the three untyped constructor values to the types that behaviour expects. Each branch
 * reads only its own casts, so a handler built with one mode and values meant for another fails on
 * click. A null value throws NullPointerException at the `!!`, and a wrong type throws
 * ClassCastException. Mode 1 also brightens the host activity's window before showing a barcode
 * dialog.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SwitchCompat
import app.booking.ui.DebugOption
import app.booking.ui.DismissibleBannerContent
import app.dispatch2.ViewClickDispatcher
import app.journey5.JourneyLegActionCardData
import co.uk.peldemex.layout.DismissibleBannerList
import co.uk.peldemex.screen.sytano.SytaNoActivity
import co.uk.peldemex.screen.help.DebugScreenActivity
import co.uk.peldemex.screen.help.ToggleDebugOptionAction
import journey2.Journey2
import kotlinx.android.synthetic.main.activity_view_barcode.*
import ui.AnnotationPlugin
import ui.AnnotationView
import uk.co.icectoc.customer.R

class ClickHandler(
    private val owner: Any?,
    private val payload: Any?,
    private val extra: Any?,
    private val mode: Int,
) : View.OnClickListener {
    /**
     * Modes 0 to 3 are matched exactly; every other value, including negative ones, falls through
     * to the annotation branch.
     */
    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                val owner = owner!! as DismissibleBannerList
                val payload = payload!! as View
                val extra = extra!! as DismissibleBannerContent
                // The banner view is removed before the close callback runs, so the callback sees
                // the list without it; a null callback is skipped.
                owner.removeView(payload)
                extra.onCloseTapped?.invoke()
            }
            1 -> {
                val owner = owner!! as SytaNoActivity
                val payload = payload!! as Bitmap
                val extra = extra!! as String
                val dialog = Dialog(owner, R.style.BarcodeDialogStyle)
                dialog.setContentView(R.layout.activity_view_barcode)
                dialog.barcodeImage.setImageBitmap(payload)
                dialog.barcodeNumber.text = extra
                dialog.setCanceledOnTouchOutside(true)
                // Taps on the barcode layout are forwarded to a dispatcher that holds this dialog,
                // in addition to dismissing on outside touches.
                dialog.barcodeLayout.setOnClickListener(ViewClickDispatcher(dialog, 2))
                dialog.window?.attributes?.gravity = Gravity.CENTER
                dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Brightness is set on the owning activity's window, not the dialog's, so it stays
                // at full (1f) after the dialog closes.
                val params = owner.window.attributes
                params.screenBrightness = 1f
                owner.window.attributes = params
                dialog.show()
            }
            2 -> {
                val owner = owner!! as DebugScreenActivity
                val payload = payload!! as SwitchCompat
                val extra = extra!! as DebugOption
                owner.analyticsState.send(ToggleDebugOptionAction(extra, payload))
                // After the action is sent, the switch is set to whatever the option's `get()` now
                // returns, rather than keeping the tapped state.
                payload.isChecked = extra.get()
            }
            3 -> {
                // Generic types are erased at runtime, so this cast checks only that the value is
                // a two-argument function.
                val owner = owner!! as (Journey2, Any?) -> Unit
                val payload = payload!! as Journey2
                val extra = extra!! as JourneyLegActionCardData
                // Only the leg from the action card data is passed on, next to the journey.
                owner(payload, extra.leg)
            }
            else -> {
                val owner = owner!! as AnnotationView
                val payload = payload!! as ImageView
                val extra = extra!! as AnnotationPlugin
                val context = payload.context
                // The plugin is stored first, and then the preview image and the undo and delete
                // buttons are refreshed from that same plugin.
                owner.currentAnnotationPlugin = extra
                owner.updatePluginImage(extra.createImage(context), owner.imagePreviewBounds)
                owner.updateUndoButtonState(extra.canUndo())
                owner.updateDeleteButtonState(extra.canDelete())
            }
        }
    }
}
