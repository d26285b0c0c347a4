// Stand-in for Google Pay's client under its shrunk name (the payment library is not served): ready-to-pay and payment-data calls; the stand-in answers not ready and no payment, as the payment stand-ins do.
package com.google.android.gms.internal.wallet

import app.wallet.WalletCheckRequest
import app.wallet.WalletRequest
import com.google.android.gms.tasks.TaskCompletionSource

class zzy {
    /** Asks whether the user can pay: never here. */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    fun zzs(request: WalletCheckRequest, source: TaskCompletionSource<*>) = (source as TaskCompletionSource<Any?>).setResult(false)

    /** Asks for payment data: none here. */
    @Suppress("UNUSED_PARAMETER")
    fun zzt(request: WalletRequest, source: TaskCompletionSource<*>) =
        source.setException(IllegalStateException("Google Pay is not available"))
}
