/*
 * Outline provider whose rect starts 16 px above the view, so only the bottom corners show the 16
 * px rounding.
 */
package app.confirmation

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.airbnb.lottie.LottieAnimationView

class LottieRoundOutlineProvider (private val view: LottieAnimationView): ViewOutlineProvider() {
    override fun getOutline(view: View?, outline: Outline?) {
        outline?.setRoundRect(0, -16, this.view.width, this.view.height, 16.0f)
    }
}
