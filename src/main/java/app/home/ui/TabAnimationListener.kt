/*
 * Per-frame animator callback shared by three animations, with kind choosing the branch and the
 * target type. Kind 0 sets the bottom navigation height from an animated Int. Kind 1 reshapes the
 * payment confirmation screen once its Lottie animation passes a frame. Any other kind moves and
 * resizes the dots of a CustomProgressView from an animated Float.
 */
package app.home.ui

import android.animation.LayoutTransition
import android.animation.ValueAnimator
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import app.fragment.base.ScrollListener
import co.uk.peldemex.screen.home.RootActivity
import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity
import co.uk.peldemex.view.CustomProgressView
import com.airbnb.lottie.LottieAnimationView
import uk.co.icectoc.customer.R

class TabAnimationListener(
    private val target: KeyEvent.Callback,
    private val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(it: ValueAnimator) {
        when (kind) {
            0 -> {
                // The cast throws ClassCastException if kind and target type do not match; after
                // it, target is smart-cast.
                target as RootActivity
                target.findViewById<LinearLayout>(R.id.bottomNavigation).layoutParams.height =
                    (it.animatedValue as Int)
                // Editing layoutParams in place does not trigger a layout pass, so requestLayout
                // applies the new height.
                target.findViewById<LinearLayout>(R.id.bottomNavigation).requestLayout()
            }

            1 -> {
                target as TicketConfirmationActivity
                with(target) {
                    // Acts only after frame 31, and only while the container's CHANGING transition
                    // type is disabled.
                    if (findViewById<LottieAnimationView>(R.id.paymentConfirmedAnimation).frame > 31 && !findViewById<ConstraintLayout>(R.id.paymentConfirmedAnimationContainer).layoutTransition.isTransitionTypeEnabled(
                            LayoutTransition.CHANGING
                        )
                    ) {
                        val layoutPramas =
                            findViewById<LottieAnimationView>(R.id.paymentConfirmedAnimation).layoutParams as ConstraintLayout.LayoutParams
                        layoutPramas.topMargin = 0
                        findViewById<LottieAnimationView>(R.id.paymentConfirmedAnimation).layoutParams =
                            layoutPramas
                        setTransparentStatusBar()
                        findViewById<ScrollView>(R.id.confirmationScrollView).viewTreeObserver.addOnScrollChangedListener(
                            ScrollListener(
                                this,                                  // context
                                findViewById<ScrollView>(R.id.confirmationScrollView),
                                findViewById<LottieAnimationView>(R.id.paymentConfirmedAnimation),
                                0
                            )
                        );
                        hidePaymentConfirmedAnimation()
                    }
                }
            }

            else -> {
                target as CustomProgressView
                val transition = it.animatedValue as Float

                // Places every dot except the last at firstDotX plus its index times dotSpacing,
                // shifted by transition times dotSpacing. For example, with transition 0.5 and
                // spacing 20, dot 1 lands at firstDotX + 30.
                for (i in 0 until target.dotCount - 1) {
                    target.dotXs[i] = target.firstDotX + i * target.dotSpacing + transition * target.dotSpacing
                }
                // The first dot grows as the last shrinks, so at transition 0.5 both are half of
                // dotRadius.
                target.firstDotRadius = target.dotRadius * transition
                target.lastDotRadius = target.dotRadius * (1f - transition)
                target.invalidate()
            }
        }
    }
}
