package app.payment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import payment.PaymentStartedFragment

/**
 * Ends the payment-started dialog when its animation ends: runs the dialog's submit action, then
 * dismisses it.
 */
class PaymentAnimationListener(private val fragment: PaymentStartedFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.submitAction()
        fragment.dismissAllowingStateLoss()
    }
}
