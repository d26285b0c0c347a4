/*
 * Defines the two view holders StationListAdapter binds to and the helper that bolds a search
 * match. The sealed base exposes rootView and lets the adapter switch exhaustively between item
 * and header holders. The VIEW_TYPE constants, 1 and 0, are the values getItemViewType returns and
 * onCreateViewHolder compares.
 */
package app.ui.selection

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import journey2.ListItem as Suggestions

sealed class StationViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

    class StationItemViewHolder(itemView: View) : StationViewHolder(itemView) {
        lateinit var itemData: Suggestions

        companion object {
            const val VIEW_TYPE = 1
            /**
             * Bolds the first case-insensitive occurrence of searchString and keeps the item's own
             * casing. For example, item "Leeds" with searchString "ee" gives indexStart 1 and the
             * pieces "L", "ee", "ds", with "ee" in bold. A null item gives an empty builder. An
             * empty searchString matches at 0, so nothing is bolded.
             */
            fun highlightMatch(item: String?, searchString: String): SpannableStringBuilder {
                val indexStart = item?.indexOf(searchString, 0, true)
                //Let's see if we got a match
                return if (item != null && indexStart != null && indexStart >= 0) {
                    //at least we can highlight the match
                    val start = item.substring(0, indexStart)
                    val match = item.substring(indexStart, searchString.length + indexStart)
                    val end = item.substring(searchString.length + indexStart, item.length)

                    val span = SpannableStringBuilder()
                    span.append(start)
                    val boldSpan = StyleSpan(Typeface.BOLD)
                    val matchStart = span.length
                    span.append(match)
                    span.setSpan(boldSpan, matchStart, span.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    span.append(end)

                } else {
                    //no match show unchanged
                    SpannableStringBuilder(item ?: "")
                }
            }
        }
    }

    class StationHeaderViewHolder(itemView: View) : StationViewHolder(itemView) {
        companion object {
            const val VIEW_TYPE = 0
        }
    }

}
