/*
 * Handles taps on a charity row's link or radio button. The view's tag holds the URL or the row
 * position that was set at bind time.
 */
package app.donation.charity

import android.content.Intent
import android.net.Uri
import android.view.View

internal class CharityClickListener(private val adapter: CharityAdapter, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // 0 opens the charity link; any other action toggles the selected charity.
        when(action) {
            0 -> v.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(v.tag as String)))
            else -> {
                val tag = v.tag as Int
                // Tapping the selected row clears the selection, e.g. selected 1, tap 1 gives -1
                // and false.
                if (adapter.selectedPosition == tag) {
                    adapter.selectedPosition = adapter.noSelection
                    adapter.onSelectionChanged(false)
                } else {
                    adapter.selectedPosition = v.tag as Int
                    adapter.onSelectionChanged(true)
                }
                // Rebinds every row so the previously checked radio button is unchecked as well.
                adapter.notifyItemRangeChanged(0, adapter.charities.size)
            }
        }
    }
}
