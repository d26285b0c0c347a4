/*
 * Scroll listener that tints the status bar as a scroll view moves. With kind 0 the owner must be
 * a BaseActivity, and the colour's alpha is computed here from scroll position and view height.
 * Any other kind requires a BaseScreenFragment owner and delegates to it. A wrong owner type
 * throws ClassCastException on the first scroll.
 */
package app.fragment.base

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import kotlin.math.min
import kotlin.math.roundToInt

import uk.co.icectoc.customer.R

class ScrollListener(
    private val owner: Any,
    private val scrollView: ScrollView,
    private val transparencyView: View,
    private val kind: Int = 0,
) :
    ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        when (kind) {
            0 ->{
                with(owner as BaseActivity) {
                    // Ratio of scroll to the view's layout height, for example scrollY 100 over
                    // height 200 gives 0.5.
                    val transparency =
                        scrollView.scrollY.toFloat() / transparencyView.layoutParams.height
                    // The ratio is capped at 1 and scaled to at most 80% alpha: 0.5 gives
                    // round(0.5 × 0.8 × 255) = 102, and any scroll at or past the height gives
                    // 204. A negative layout height such as MATCH_PARENT makes the value negative,
                    // which coerceIn clamps to 0.
                    val opacity = (min(1.0f, transparency) * 0.8 * 255).roundToInt()
                        .coerceIn(0, 255)

                    window.statusBarColor = ColorUtils.setAlphaComponent(
                        ContextCompat.getColor(this, R.color.colorPrimary),
                        opacity
                    )

                }

            }
            else -> {
                (owner as BaseScreenFragment).updateStatusBarColor(scrollView,transparencyView)
            }
        }
    }
}
