// A small stand-in for the Dorsalin marketing SDK (com.dorsalin.sdk), which is not served; written
// from the app's calls. The rows of the app inbox list: title (bold while unread) and message.
package com.dorsalin.sdk.manager

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsalin.sdk.Dorsalin
import com.dorsalin.sdk.models.MessageItem

class AppInboxAdapter(
    private val items: List<MessageItem>,
    private val onItemClicked: (MessageItem, Int) -> Unit,
) : RecyclerView.Adapter<AppInboxAdapter.MessageViewHolder>() {

    class MessageViewHolder(val row: LinearLayout, val title: TextView, val message: TextView) : RecyclerView.ViewHolder(row)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val context = parent.context
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val title = TextView(context)
        val message = TextView(context)
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            addView(message)
        }
        return MessageViewHolder(row, title, message)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.title
        holder.title.setTypeface(null, if (item.read) Typeface.NORMAL else Typeface.BOLD)
        holder.message.text = item.message
        holder.row.setOnClickListener { a(this, item, position, it) }
    }

    override fun getItemCount(): Int = items.size

    companion object {
        /** A row's click: the message counts as read, then the list is told. */
        fun a(adapter: AppInboxAdapter, item: MessageItem, position: Int, view: View?) {
            Dorsalin.markInboxMessageRead(item)
            adapter.notifyItemChanged(position)
            adapter.onItemClicked(item, position)
        }
    }
}
