package util

import android.content.Context
import app.util.AppUtils

/** Opens the payment processing screen from this context. */
fun Context.startPaymentProcessing() = AppUtils.startPaymentProcessing(this)

@JvmName("startPaymentProcessingFrom")
fun startPaymentProcessing(context: Context) = AppUtils.startPaymentProcessing(context)
