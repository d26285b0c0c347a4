package app.seatmap

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration

class LastItemSpacingDecoration(context: Context) : DividerItemDecoration(context, 0) {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Falls back to -1 when the view has no holder; -1 matches below only if state.itemCount is
        // 0.
        val position = parent.getChildViewHolder(view)?.adapterPosition ?: -1
        // the last item gets no offset
        if (position == state.itemCount - 1) {
            outRect.setEmpty()
        } else {
            super.getItemOffsets(outRect, view, parent, state)
        }
    }
}
