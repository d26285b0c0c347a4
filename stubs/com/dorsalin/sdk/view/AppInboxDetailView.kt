// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. One inbox message: title, message and a button per action.
package com.dorsalin.sdk.view

import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dorsalin.sdk.models.MessageItem
import com.dorsalin.sdk.services.DefaultAppInboxProvider

class AppInboxDetailView(context: Context, provider: DefaultAppInboxProvider, item: MessageItem) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(TextView(context).apply { text = item.title })
        addView(TextView(context).apply { text = item.message })
        item.actions.filter { it.url != null || it.type == "app" }.forEach { action ->
            addView(Button(context).apply {
                text = action.title ?: item.title
                setOnClickListener { DefaultAppInboxProvider.onActionClicked(provider, action, item, this@AppInboxDetailView, it) }
            })
        }
    }
}
