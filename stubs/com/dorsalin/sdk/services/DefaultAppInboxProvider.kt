// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. Opens the app inbox, and carries out an inbox message's action.
package com.dorsalin.sdk.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.dorsalin.sdk.Dorsalin
import com.dorsalin.sdk.models.MessageItem
import com.dorsalin.sdk.models.MessageItemAction
import com.dorsalin.sdk.view.AppInboxDetailView
import com.dorsalin.sdk.view.AppInboxListActivity

class DefaultAppInboxProvider {

    fun openAction(context: Context, action: MessageItemAction, item: MessageItem) {
        Dorsalin.onInboxActionClicked(item, action)
        val intent = when (action.type) {
            "browser" -> Intent(Intent.ACTION_VIEW, Uri.parse(action.url))
            "deeplink" -> Intent(Intent.ACTION_VIEW, Uri.parse(action.url)).setPackage(context.packageName)
            else -> context.packageManager.getLaunchIntentForPackage(context.packageName)
        }
        intent?.let { context.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
    }

    companion object {
        /** The app inbox button's click: opens the inbox list. */
        fun a(context: Context, view: View?) {
            context.startActivity(Intent(context, AppInboxListActivity::class.java))
        }

        /** An action button of the message shown in [container]. */
        fun onActionClicked(
            owner: DefaultAppInboxProvider,
            action: MessageItemAction,
            item: MessageItem,
            container: AppInboxDetailView,
            view: View?
        ) {
            owner.openAction(container.context, action, item)
        }
    }
}
