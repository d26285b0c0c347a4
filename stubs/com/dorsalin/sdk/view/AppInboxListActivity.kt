// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. The app inbox: the list of kept messages; a tap shows the message, back
// returns to the list. Declared in the manifest.
package com.dorsalin.sdk.view

import android.app.Activity
import android.os.Bundle
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsalin.sdk.Dorsalin
import com.dorsalin.sdk.manager.AppInboxAdapter
import com.dorsalin.sdk.models.MessageItem
import com.dorsalin.sdk.services.DefaultAppInboxProvider

class AppInboxListActivity : Activity() {

    private lateinit var container: FrameLayout
    private lateinit var list: RecyclerView
    private val provider = DefaultAppInboxProvider()
    private var detail: AppInboxDetailView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@AppInboxListActivity)
            adapter = AppInboxAdapter(Dorsalin.inboxMessages) { item, _ -> showDetail(item) }
        }
        container = FrameLayout(this).apply { addView(list) }
        setContentView(container)
    }

    private fun showDetail(item: MessageItem) {
        container.removeAllViews()
        detail = AppInboxDetailView(this, provider, item).also { container.addView(it) }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (detail != null) {
            detail = null
            container.removeAllViews()
            container.addView(list)
        } else {
            super.onBackPressed()
        }
    }
}
