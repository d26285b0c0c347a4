// A small stand-in for Google Pay (com.google.android.gms:play-services-wallet), which Maven Central
// does not serve; written from the app's calls. It answers unpaid: never ready to pay, and no
// payment is ever made.
package com.google.android.gms.wallet

class IsReadyToPayRequest private constructor(val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String): IsReadyToPayRequest = IsReadyToPayRequest(json)
    }
}
