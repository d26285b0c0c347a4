// A small stand-in for Google Pay (com.google.android.gms:play-services-wallet), which Maven Central
// does not serve; written from the app's calls. It answers unpaid: never ready to pay, and no
// payment is ever made.
package com.google.android.gms.wallet

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
    const val ENVIRONMENT_TEST = 3
}
