/*
 * Shows a loyalty promotion screen and passes sign-in, create-account and close actions to a
 * LoyaltyPromoBasePresenter. onCreate inflates the layout, takes the presenter from the component
 * provider and attaches this activity with takeView2. onDestroy detaches it with dropView2, so the
 * presenter holds the view only between those two calls. showPromoDetails and dismiss are the
 * LoyaltyPromoView callbacks, and nothing in this class calls them itself.
 */
package co.uk.peldemex.screen.loyaltyPromotion

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.auth.ui.CreateAccountButtonRef
import app.auth.ui.SignInButtonRef
import app.fragment.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import app.util.getComponentProvider
import app.loyalty2.LoyaltyPromoBasePresenter
import app.loyalty2.LoyaltyPromoPageDetails
import app.loyalty2.LoyaltyPromoView
import uk.co.icectoc.customer.R

class LoyaltyPromotionActivity : BaseActivity(), LoyaltyPromoView {

    lateinit var presenter: LoyaltyPromoBasePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loyalty_promotion)
        // presenter is lateinit, so it must be assigned here, before takeView2 and before the
        // button listeners capture it; reading it earlier throws.
        presenter = getComponentProvider().getLoyaltyPromoBasePresenter()
        presenter.takeView2(this)

        // The close icon goes through onBackPressed, so it gets the same presenter notification as
        // the system back key.
        findViewById<ImageView>(R.id.closingButton).setOnClickListener { onBackPressed() }
        findViewById<MaterialButton>(R.id.signInButton).setOnClickListener(
            clickDebouncer.debounce(SignInButtonRef(presenter))
        )
        findViewById<MaterialButton>(R.id.createAccountButton).setOnClickListener(
            clickDebouncer.debounce(CreateAccountButtonRef(presenter))
        )
    }

    override fun showPromoDetails(details: LoyaltyPromoPageDetails) {
        findViewById<TextView>(R.id.loyaltyPromoTitle).text = details.title
        findViewById<TextView>(R.id.loyaltyPromoSubtitle).text = details.subtitle
        findViewById<TextView>(R.id.loyaltyPromoBody).text = details.body

        // The view's current width and height become the target size, so Glide scales and
        // centre-crops the image to fill the view.
        val height = findViewById<ImageView>(R.id.backgroundImage).height
        val width = findViewById<ImageView>(R.id.backgroundImage).width
        Glide.with(this).load(details.backgroundImage)
            .apply(RequestOptions().override(width, height).centerCrop())
            .into(findViewById<ImageView>(R.id.backgroundImage))
    }

    /**
     * overridePendingTransition follows finish so that the exit plays slide_out_bottom against the
     * hold animation.
     */
    override fun dismiss() {
        finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    /**
     * The default back handling runs first, then the presenter is told the screen was closed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        presenter.onCloseTapped()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dropView2()
    }
}
