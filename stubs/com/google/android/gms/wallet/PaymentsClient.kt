// A small stand-in for Google Pay (com.google.android.gms:play-services-wallet), which Maven Central
// does not serve; written from the app's calls. It answers unpaid: never ready to pay, and no
// payment is ever made.
package com.google.android.gms.wallet

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class PaymentsClient internal constructor(val environment: Int) {

    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forResult(false)

    /** Fails as cancelled: there is no payment data to give. */
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> = Tasks.forException(ApiException(Status.RESULT_CANCELED))
}
