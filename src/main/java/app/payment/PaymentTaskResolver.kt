package app.payment

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.PaymentData

/** Request code under which the payment screens read the Google Pay outcome. */
private const val GOOGLE_PAY_REQUEST_CODE = 1

/**
 * Waits for the Google Pay task and hands its outcome to the activity's onActivityResult under
 * request code 1: RESULT_OK with the payment data, result code 1 with the failure status, or
 * RESULT_CANCELED when the customer cancelled.
 */
fun resolvePaymentTask(activity: Activity, task: Task<PaymentData>) {
    task.addOnCompleteListener(activity) { done ->
        val data = Intent()
        val failure = done.exception as? ApiException
        val resultCode = when {
            done.isSuccessful -> {
                SafeParcelableSerializer.serializeToIntentExtra(done.result, data, "com.google.android.gms.wallet.PaymentData")
                Activity.RESULT_OK
            }
            failure != null && failure.statusCode != CommonStatusCodes.CANCELED -> {
                data.putExtra("com.google.android.gms.common.api.AutoResolveHelper.status", failure.status)
                1
            }
            else -> Activity.RESULT_CANCELED
        }
        activity.createPendingResult(GOOGLE_PAY_REQUEST_CODE, data, 0).send(activity, resultCode, data)
    }
}
