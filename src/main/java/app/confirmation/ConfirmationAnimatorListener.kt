/*
 * Drives the payment-confirmed screen around a Lottie animation. When the animation starts, it
 * sizes the animation and booking views to the screen width and turns off CHANGING layout
 * transitions on their container. When it ends, that turned-off state is the signal to hide the
 * animation; then the confirmation content fades in, the top section appears and the scroll
 * content wraps its height. Both callbacks look up their views on the activity every time, so
 * those ids must exist in its layout.
 */
package app.confirmation

import android.animation.Animator
import android.animation.LayoutTransition
import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import co.uk.peldemex.screen.evletra.confirmation.BookingConfirmationView
import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity
import com.airbnb.lottie.LottieAnimationView
import uk.co.icectoc.customer.R

class ConfirmationAnimatorListener(private val activity: TicketConfirmationActivity) : Animator.AnimatorListener {

    override fun onAnimationStart(animation: Animator) {
        // Shadows the animator parameter with the Lottie view; with no loaded composition or
        // bounds, no resizing happens.
        val animation = activity.findViewById<LottieAnimationView>(R.id.paymentConfirmedAnimation)
        // Scale the animation and booking view heights to the screen width, keeping the composition's aspect ratio
        val composition = animation.composition
        composition?.let {
            val bounds: Rect? = it.bounds
            bounds?.let {
                val errorWidth = it.width().toFloat()
                val errorHeight  = it.height().toFloat()
                val screenWidth = Resources.getSystem().displayMetrics.widthPixels
                // Screen width over composition width, times composition height: a 375x250
                // composition on a 1080 px wide screen gives 1080/375*250 = 720 px. The Int
                // divided by a Float stays a Float until it is truncated here.
                val successHeight = (screenWidth/errorWidth*errorHeight).toInt()

                var lp = animation.layoutParams
                lp.height = successHeight
                animation.layoutParams = lp

                val bookingConfirmationView = activity.findViewById<BookingConfirmationView>(R.id.bookingConfirmationView)
                lp = bookingConfirmationView.layoutParams
                lp.height = successHeight
                bookingConfirmationView.layoutParams = lp
            }
        }
        // Runs even without a composition; onAnimationEnd reads this disabled state to decide
        // whether to hide the animation.
        activity.findViewById<ConstraintLayout>(R.id.paymentConfirmedAnimationContainer).layoutTransition.disableTransitionType(LayoutTransition.CHANGING)
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationEnd(animation: Animator) {
        // True once onAnimationStart has run, since that disables CHANGING; if the end arrives
        // without a start callback, the animation view stays shown.
        if (!activity.findViewById<ConstraintLayout>(R.id.paymentConfirmedAnimationContainer).layoutTransition.isTransitionTypeEnabled(LayoutTransition.CHANGING)) {
            activity.hidePaymentConfirmedAnimation()
        }

        // Fade in the content
        val confirmationLinearLayout = activity.findViewById<LinearLayout>(R.id.confirmationLinearLayout)
        confirmationLinearLayout.alpha = 0f
        confirmationLinearLayout.visibility = View.VISIBLE
        // setListener(null) clears any listener left on this view's reused property animator, so
        // no earlier callback fires at the end of the fade.
        confirmationLinearLayout.animate()
                .alpha(1f)
                .setDuration(100)
                .setListener(null)

        val topOfPageContainer = activity.findViewById<ConstraintLayout>(R.id.topOfPageContainer)
        topOfPageContainer.visibility = View.VISIBLE

        val scrollViewChildrenContainer = activity.findViewById<ConstraintLayout>(R.id.scrollViewChildrenContainer)
        val lp = scrollViewChildrenContainer.layoutParams
        // Lets the scroll container size to its content once the animation phase is over.
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        scrollViewChildrenContainer.layoutParams = lp
    }

    override fun onAnimationCancel(animation: Animator) {}
}
