package app.seatmap

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.l

class LastItemSpacingDecoration(context: Context) : l(0, context) {

    override fun d(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Falls back to -1 when the view has no holder; -1 matches below only if state.b() returns
        // 0.
        val position = RecyclerView.J(view)?.adapterPosition ?: -1
        // the last item gets no offset
        if (position == state.b() - 1) {
            outRect.setEmpty()
        } else {
            super.d(outRect, view, parent, state)
        }
    }
}
