/*
 * Gives every row a top and bottom offset of minus 20 pixels, which pulls neighbouring items
 * closer so they can overlap.
 */
package pelrarex

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.top = -20
        outRect.bottom = -20
    }
}
