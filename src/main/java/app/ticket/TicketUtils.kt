/*
 * Acts as an image listener that drains and closes any image delivered to it, and carries static
 * helpers for string building, non-null parameter checks and int-to-name lookups. The lookups map
 * small integer codes to fixed names and differ only in what they do for unknown codes.
 */
package app.ticket

import android.util.Log
import app.common.EnumOrdinals
import androidx.camera.core.impl.ImageReaderProxy as ImageReaderSource
import kotlin.jvm.internal.Intrinsics

class TicketUtils : ImageReaderSource.OnImageAvailableListener {

    override fun onImageAvailable(source: ImageReaderSource) {
        try {
            // use closes the acquired image once it has been logged, so the reader does not keep
            // it.
            source.acquireLatestImage().use { staleImage ->
                Log.d("ImageCapture", "Discarding ImageProxy which was inadvertently acquired: $staleImage")
            }
        } catch (ex: IllegalStateException) {
            // An IllegalStateException from acquiring is logged and swallowed, so the listener
            // does not throw it.
            Log.e("ImageCapture", "Failed to acquire latest image.", ex)
        }
    }

    companion object {
        @JvmStatic
        fun allValues(): IntArray {
            return EnumOrdinals.ordinals(8)
        }

        @JvmStatic
        fun concatThree(first: String?, second: String?, third: String?): String {
            // Null arguments render as "null", e.g. ("a", null, "c") gives "anullc".
            return first + second + third
        }

        @JvmStatic
        fun startBuilder(s: String?): StringBuilder {
            // A null argument is appended as the text "null", not skipped.
            return StringBuilder().append(s)
        }

        @JvmStatic
        fun checkParameters(
            firstInstance: String?,
            firstName: String?,
            secondInstance: String?,
            secondName: String?,
            thirdInstance: String?,
            thirdName: String?
        ) {
            // The checks run in order; the first null instance throws, with its paired name in the
            // message.
            Intrinsics.checkNotNullParameter(firstInstance, firstName)
            Intrinsics.checkNotNullParameter(secondInstance, secondName)
            Intrinsics.checkNotNullParameter(thirdInstance, thirdName)
        }

        @JvmStatic
        fun paymentTypeName(type: Int) = when (type) {
            1 -> "AmEx"
            2 -> "Mastercard"
            3 -> "Maestro"
            4 -> "Visa"
            5 -> "PayPal"
            6 -> "Voucher"
            7 -> "GooglePay"
            8 -> "ApplePay"
            else -> throw NullPointerException()
        }

        @JvmStatic
        fun inflaterStateName(state: Int) = when (state) {
            8 -> "INFLATING"
            7 -> "INITIALIZE_INFLATER"
            1 -> "HEADER"
            2 -> "HEADER_EXTRA_LEN"
            3 -> "HEADER_EXTRA"
            4 -> "HEADER_NAME"
            5 -> "HEADER_COMMENT"
            6 -> "HEADER_CRC"
            10 -> "TRAILER"
            9 -> "INFLATER_NEEDS_INPUT"
            else -> "null"
        }

        @JvmStatic
        fun travelTypeName(type: Int) = when (type) {
            1 -> "TRAIN"
            2 -> "MISSED_TRAIN"
            3 -> "TRANSFER"
            else -> "null"
        }

        @JvmStatic
        fun cardNetworkName(network: Int) = when (network) {
            1 -> "AmEx"
            2 -> "Mastercard"
            3 -> "Maestro"
            4 -> "Visa"
            5 -> "PayPal"
            6 -> "Voucher"
            7 -> "GooglePay"
            8 -> "ApplePay"
            else -> "null"
        }
    }
}
