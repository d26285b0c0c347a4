/*
 * Shows a payment-in-progress animation and turns the presenter's calls on this view into
 * navigation. onCreate binds the presenter and plays the animation's opening section. When
 * isAnimationEnabled returns true, it then loops a middle section until an outcome arrives. Each
 * outcome either finishes with a result code, forwards the pending result to a next screen, or
 * updates the status text. onDestroy detaches the view from the presenter, and back presses are
 * ignored throughout.
 */
package co.uk.peldemex.screen.evletra

import android.animation.Animator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.TextView
import app.util.ComponentProvider
import co.uk.peldemex.screen.evletra.confirmation.TicketConfirmationActivity
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import payment.PaymentBasePresenter
import payment.PaymentProcessingView
import uk.co.icectoc.customer.R

class PaymentProcessingActivity : EvleTraBaseActivity(), PaymentProcessingView {

    lateinit var presenter: PaymentBasePresenter

    /**
     * Set in onCreate from isAnimationEnabled. showRetryOption reads it to choose between leaving
     * at once and waiting for the animation to end.
     */
    var paymentCompleted = true

    override fun onBackPressed() {
        //Back disabled
    }

    /**
     * Earlier listeners are cleared first, so only the newest callback runs when the animation
     * ends. A cancelled animation does not run it.
     */
    fun runAfterAnimation(callback: () -> Unit) {
        findViewById<LottieAnimationView>(R.id.paymentProcessingAnimation).removeAllAnimatorListeners()
        findViewById<LottieAnimationView>(R.id.paymentProcessingAnimation).addAnimatorListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) = callback()
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
    }

    override fun showProcessing() {
        // 210 and 220 are both in allowedResultCodes. A caller extending EvleTraBaseActivity
        // that started this with request 13 finishes with the same code.
        setResult(220, Intent())
        finish()
    }

    override fun showSpinner() {
        setResult(210, Intent())
        finish()
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT lets the failure screen's result reach the activity that
     * started this one.
     */
    override fun hideSpinner() {
        with(Intent(this, TerminalBookingFailureActivity::class.java)) {
            addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            startActivity(this)
        }
        finish()
    }

    override fun showRetryOption() {
        if (!paymentCompleted) {
            with(Intent(this, TicketConfirmationActivity::class.java)) {
                addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                startActivity(this)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            }
            finish()
        } else {
            runAfterAnimation {
                with(Intent(this, TicketConfirmationActivity::class.java)) {
                    addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                    startActivity(this)
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
                finish()
            }
            // Opens the range to the last frame and stops repeating, so the running loop plays to
            // the end once; the listener set just above then opens the confirmation.
            with(findViewById<LottieAnimationView>(R.id.paymentProcessingAnimation)) {
                this.setMaxProgress(1.0f)
                this.repeatCount = 0
            }
        }
    }

    /**
     * Finishes with code 200 through showProgress3, which also clears the shared cache and state.
     */
    override fun closeEvleTra() = showProgress3()

    override fun showErrorMessage5(message: String) {
        findViewById<TextView>(R.id.paymentProcessingStatusMessage).text = message
    }

    //Loads the image URL, and then calls presenter onContinue on successful load.
    override fun showRedirect(imageUrl: String) {
        // The image is only loaded into Glide's cache and never shown. A failed load calls the
        // presenter's onBackPressed. Returning true from both callbacks tells Glide the event is
        // consumed.
        val request = Glide.with(this).load(imageUrl).apply {
            listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    presenter.onContinue()
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    presenter.onBackPressed()
                    return true
                }
            })
        }
        request.preload()
    }

    override fun showSuccess() {
        with(Intent(this, TicketPaymentActivity::class.java)) {
            // With SINGLE_TOP, an existing instance at the top gets the intent instead of a new
            // one. FORWARD_RESULT passes this activity's result target on to it.
            addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                    //If TicketPaymentActivity already exists on the backstack, then pop the backstack down to it
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_FORWARD_RESULT
            )
            startActivity(this)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_processing)
        presenter = ComponentProvider.component(this).paymentProcessingPresenter()
        presenter.takeView(this)
        //If animations are disabled we only need to check for a result and apply the correct transition
        paymentCompleted = isAnimationEnabled()
        if (paymentCompleted) {
            // Runs once the opening section ends, then loops endlessly between the two named
            // markers until showRetryOption changes the range and repeat count.
            runAfterAnimation {
                //Loop the animation whilst we still don't have an outcome.
                with(findViewById<LottieAnimationView>(R.id.paymentProcessingAnimation)) {
                    repeatCount = LottieDrawable.INFINITE
                    setMinAndMaxFrame("Start line end", "End line start", false)
                    playAnimation()
                }
            }
        }
        // Plays from the start up to the named marker. With animations off, no listener is
        // attached here, so nothing follows this segment until an outcome arrives.
        with(findViewById<LottieAnimationView>(R.id.paymentProcessingAnimation)) {
            setMaxFrame("Start line end")
            playAnimation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches this activity from the presenter after teardown.
        presenter.dropView()
    }
}
