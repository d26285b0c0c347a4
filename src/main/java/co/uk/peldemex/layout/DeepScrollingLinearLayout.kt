/*
 * Lets a LinearLayout report itself as vertically scrollable when scrollable content sits up to
 * two levels below it, so a parent that asks canScrollVertically sees the nested scrolling
 * content.
 */
package co.uk.peldemex.layout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children

class DeepScrollingLinearLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    // Scrollable when any child, or any child of a child, can scroll.
    override fun canScrollVertically(direction: Int): Boolean {
        for (child in children) {
            // Every direct child is treated as a container, and its own children are checked only
            // after the child itself.
            val subContainer = child as ViewGroup
            if(child.canScrollVertically(direction)) {
                return true
            }
            for (subChild in subContainer.children) {
                if(subChild.canScrollVertically(direction)) {
                    return true
                }
            }
        }
        // Views deeper than grandchildren are never checked.
        return false
    }
}
