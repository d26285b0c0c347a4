package ticket.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing and page dots for a horizontal list of cards: a gap of [itemSpacing] between cards, room
 * under them for one dot per card ([indicatorRadius]), the dot of the card in view in
 * [activeColour], the others in [inactiveColour]. [horizontalInset] is the width left beside a card
 * when the list holds more than one, so the next card peeks in.
 */
class ActionCardDecoration(
    private val cardRadius: Int,
    inactiveColour: Int,
    activeColour: Int,
    private val indicatorRadius: Int = 10,
    private val horizontalInset: Int = 0,
    private val itemSpacing: Int = 8,
) : RecyclerView.ItemDecoration() {

    private val inactivePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = inactiveColour }
    private val activePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = activeColour }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        outRect.left = if (position == 0) cardRadius else itemSpacing / 2
        outRect.right = if (position == count - 1) cardRadius else itemSpacing / 2
        if (count > 1) {
            view.layoutParams.width = parent.width - horizontalInset
        }
        outRect.bottom = indicatorRadius * 4
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val count = parent.adapter?.itemCount ?: 0
        if (count < 2) return
        val active = (parent.layoutManager as? LinearLayoutManager)?.let {
            it.findFirstCompletelyVisibleItemPosition().takeIf { p -> p >= 0 } ?: it.findFirstVisibleItemPosition()
        } ?: 0
        val gap = indicatorRadius * 3
        val start = (parent.width - gap * (count - 1)) / 2f
        val y = parent.height - indicatorRadius * 2f
        for (i in 0 until count) {
            canvas.drawCircle(start + i * gap, y, indicatorRadius / 2f, if (i == active) activePaint else inactivePaint)
        }
    }
}
