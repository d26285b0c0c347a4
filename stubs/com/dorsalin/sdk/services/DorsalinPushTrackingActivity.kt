// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. A Dorsalin notification's tap lands here: the open is recorded, the
// PUSH_CLICKED / PUSH_DEEPLINK_CLICKED / PUSH_URL_CLICKED broadcast goes to the app (extras
// "NotificationId" and "url"), then the app, the deep link or the browser is opened.
// Declared in the manifest; it shows nothing.
package com.dorsalin.sdk.services

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.dorsalin.sdk.Dorsalin

class DorsalinPushTrackingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clickAction = intent.getStringExtra(EXTRA_CLICK_ACTION) ?: Dorsalin.ACTION_CLICKED
        val notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1)
        val url = intent.getStringExtra(EXTRA_URL)

        Dorsalin.onPushOpened(notificationId, clickAction, url)
        sendBroadcast(
            Intent(clickAction)
                .setPackage(packageName)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId)
                .putExtra(EXTRA_URL, url)
        )

        val target = when (clickAction) {
            Dorsalin.ACTION_URL_CLICKED -> Intent(Intent.ACTION_VIEW, Uri.parse(url))
            Dorsalin.ACTION_DEEPLINK_CLICKED -> Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(packageName)
            else -> packageManager.getLaunchIntentForPackage(packageName)
        }
        target?.let { startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        finish()
    }

    companion object {
        const val EXTRA_CLICK_ACTION = "com.dorsalin.sdk.extra.CLICK_ACTION"
        const val EXTRA_NOTIFICATION_ID = "NotificationId"
        const val EXTRA_URL = "url"
    }
}
