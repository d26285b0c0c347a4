package app.util

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import app.time.DateFormatter
import app.time.DateFormatException
import app.time.TimeUtils
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.soywiz.klock.DateFormat
import dates.BookingDate
import kotlin.math.roundToInt

/**
 * Screen-size conversions, keyboard and layout helpers, and reading and writing dates with a
 * pattern.
 */
object DimensionUtils {

    fun dpToPx(dp: Int, context: Context): Int = app.util.dpToPx(dp, context)

    /** Density-independent pixels to pixels. */
    fun toPixels(dp: Int, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).roundToInt()

    /** Pixels to density-independent pixels, rounded. */
    fun toDp(px: Int, context: Context): Int = (px / context.resources.displayMetrics.density).roundToInt()

    fun hideKeyboard(view: View) = view.hideKeyboard()

    /**
     * Pads [view] by [horizontal] at the sides and [vertical] above and below, so its content
     * sits centred in the extra height, and lays out [container] again.
     */
    fun alignBelow(container: ViewGroup, view: View, horizontal: Int, vertical: Int) {
        view.setPadding(horizontal, vertical, horizontal, vertical)
        container.requestLayout()
    }

    fun createScanner(options: BarcodeScannerOptions): BarcodeScanner = BarcodeScanning.getClient(options)

    /**
     * Reads [text] with [format].
     * @throws DateFormatException when it does not match.
     */
    fun parseDate(format: DateFormat, text: String): TimeUtils {
        val parsed = format.tryParse(text, false) ?: throw DateFormatException("Cannot parse \"$text\"")
        return TimeUtils(parsed.utc.unixMillis)
    }

    fun parseInstant(format: DateFormat, text: String): TimeUtils = parseDate(format, text)

    fun parseWith(format: DateFormat, text: String): TimeUtils = parseDate(format, text)

    fun toTimeInstant(format: DateFormat, text: String): TimeUtils = parseDate(format, text)

    fun format(value: Double, formatter: DateFormatter): String = formatter.format(value)

    fun format(value: TimeUtils, formatter: DateFormatter): String = formatter.format(value)

    fun formatDate(millis: Double, formatter: DateFormatter): String = formatter.format(millis)

    fun formatDate(date: BookingDate, formatter: DateFormatter): String = date.format(formatter)

    /** Shows each label found in [text] in bold, e.g. "Expires:" in "Expires: 12/03/24". */
    fun formatWithLabels(text: String?, labels: List<String>): CharSequence {
        val source = text ?: return ""
        val styled = SpannableString(source)
        for (label in labels) {
            var start = source.indexOf(label)
            while (start >= 0) {
                styled.setSpan(StyleSpan(Typeface.BOLD), start, start + label.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                start = source.indexOf(label, start + label.length)
            }
        }
        return styled
    }
}
