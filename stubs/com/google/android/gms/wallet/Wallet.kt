// A small stand-in for Google Pay (com.google.android.gms:play-services-wallet), which Maven Central
// does not serve; written from the app's calls. It answers unpaid: never ready to pay, and no
// payment is ever made.
package com.google.android.gms.wallet

import android.app.Activity

object Wallet {

    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_PRODUCTION

            fun setEnvironment(environment: Int): Builder = apply { this.environment = environment }

            fun build(): WalletOptions = WalletOptions(environment)
        }
    }

    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions): PaymentsClient = PaymentsClient(options.environment)
}
