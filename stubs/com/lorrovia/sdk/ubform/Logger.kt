// A small stand-in for the Lorrovia feedback/survey/campaign SDK (com.lorrovia.sdk), which is not
// served; written from the app's calls. The SDK's log, written to logcat.
package com.lorrovia.sdk.ubform

import android.util.Log

object Logger {
    private const val TAG = "Lorrovia"

    fun logError(message: String?) {
        Log.e(TAG, message.toString())
    }

    fun logInfo(message: String?) {
        Log.i(TAG, message.toString())
    }
}
