package extensions

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Keeps this view clear of the navigation bar: its bottom margin follows the bar's height.
 */
fun View.applyNavigationBarInsetsMargin() {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        view.layoutParams = params
        insets
    }
}
