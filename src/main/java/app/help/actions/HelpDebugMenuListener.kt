/*
 * Handles taps on a dialog's list items, with its behaviour chosen by the integer flag given at
 * construction. With flag 0, the three untyped values are read as option labels, the help screen
 * and a dialog builder, and the tapped label runs a debug task. Any other flag casts the values to
 * an in-app message alert, a button callback and a button, then passes them with the dialog and
 * index to InAppMessageAlert.b.
 */
package app.help.actions

import app.util.DimensionUtils

import android.content.DialogInterface
import android.content.Intent
import android.os.Build

import androidx.appcompat.app.AlertDialog

import app.presenter.AlertAction

import co.uk.peldemex.screen.help.DebugScreenActivity
import co.uk.peldemex.screen.help.HelpActivity

import com.dorsalin.sdk.models.InAppMessagePayloadButton
import com.dorsalin.sdk.view.InAppMessageAlert

/**
 * The three values are untyped, so a mismatch with the flag only surfaces as a ClassCastException
 * when an item is tapped.
 */
class HelpDebugMenuListener(
        private val first: Any,
        private val second: Any,
        private val third: Any,
        private val test:Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // 0 handles the debug options menu; any other value forwards to the in-app message alert
        when(test) {
            0 -> {
                // which is the tapped item's index, so this list must be the one given to
                // setItems, in the same order; an index outside it throws.
                val options = first as List<String>
                val myView = second as HelpActivity
                val dialogBuilder = third as AlertDialog.Builder
                // The menu is closed first, so it is gone before any new screen or alert appears.
                dialog.dismiss()
                // Labels are matched as exact strings, and an unmatched label goes to
                // showInvalidOption. The Firebase entry shows "ID not loaded" while
                // firebaseInstallationId is still null.
                when (options[which]) {
                    "Feature toggles" -> myView.startActivity(
                            Intent(dialogBuilder.context, DebugScreenActivity::class.java)
                    )
                    "Show CBE User ID" -> myView.presenter.showCbeId()

                    "Show Firebase Installation ID" -> myView.presenter.showFirebaseInstallationId(
                            myView.firebaseInstallationId ?: "ID not loaded"
                    )

                    "Crash" -> myView.presenter.throwTestException()
                    "Show device info" -> {
                        val displayMetrics = myView.resources.displayMetrics

                        // Size is reported twice: as dp values from DimensionUtils.toDp for this
                        // activity, and as raw pixels from the same display metrics.
                        val effectiveWidthDp = DimensionUtils.toDp(displayMetrics.widthPixels, myView)
                        val effectiveHeightDp = DimensionUtils.toDp(displayMetrics.heightPixels, myView)

                        val widthPixels = displayMetrics.widthPixels
                        val heightPixels = displayMetrics.heightPixels
                        val density = displayMetrics.density
                        val scaledDensityForFonts = displayMetrics.scaledDensity

                        val manufacturer = Build.MANUFACTURER
                        val model = Build.MODEL
                        val osVersion = Build.VERSION.RELEASE
                        val sdkVersion = Build.VERSION.SDK_INT
                        // The raw string has its shared indentation stripped by trimIndent,
                        // leaving one label per line; the OK action's lambda is empty.
                        myView.showAlertDialog(
                                title = "Device info",
                                message =
                                StringBuilder(
                                        """
                                            Effective width (dp): $effectiveWidthDp
                                            Effective height (dp): $effectiveHeightDp
                                            Pixel width: $widthPixels
                                            Pixel height: $heightPixels
                                            Density: $density
                                            Scaled density (for fonts): $scaledDensityForFonts
                                            Manufacturer: $manufacturer
                                            Model: $model
                                            OS Version: ${osVersion} (SDK $sdkVersion)
                                        """.trimIndent(),
                                ).toString().trimIndent(),
                                AlertAction("OK") {}
                        )
                    }

                    "Non-fatal error" -> myView.presenter.sendTestException()
                    "Show config" -> myView.presenter.showDebugInfo()
                    else -> myView.presenter.showInvalidOption(options[which])
                }
            }
            else -> InAppMessageAlert.b(
                    first as InAppMessageAlert,
                    second as (InAppMessagePayloadButton) -> Unit,
                    third as InAppMessagePayloadButton,
                    dialog,
                    which
            )
        }
    }
}
