/*
 * Shows a loyalty competition page and sends its taps to a LoyaltyCompetitionPresenter, which
 * pushes content and state back through the LoyaltyCompetitionView methods. onCreate attaches this
 * screen to the presenter and onDestroy detaches it, so presenter calls reach the screen only in
 * between. showCompetition fills the texts, a tappable terms link and the header image.
 * showLoading and hideLoading lock and unlock the controls, and showMessage confirms the entry and
 * closes the screen a second later. Every view lookup goes through findCachedView, which remembers
 * each view it finds by id.
 */
package co.uk.peldemex.screen.competition

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.fragment.base.BaseActivity
import clickablespans.ActionClickableSpan
import co.uk.peldemex.layout.CustomSubmitButton
import co.uk.peldemex.view.HtmlTextView
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import app.loyalty2.CompetitionPageDetails
import app.loyalty2.LoyaltyCompetitionPresenter
import app.loyalty2.LoyaltyCompetitionView
import com.bumptech.glide.request.RequestOptions
import uk.co.icectoc.customer.R
import app.util.ComponentProvider

class CompetitionActivity : BaseActivity(), LoyaltyCompetitionView {
    /**
     * Views found by id are kept here for the activity's life, so repeated lookups skip
     * findViewById; only non-null results are ever stored.
     */
    private val cachedViews: MutableMap<Int, View?> = mutableMapOf()
    lateinit var presenter: LoyaltyCompetitionPresenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_competition)
        val component = ComponentProvider.get(this)
        presenter = component.provideLoyaltyCompetitionPresenter()
        presenter.takeView(this)
        (findCachedView(R.id.closingButton) as MaterialButton).setOnClickListener({
            presenter.onDismiss()
        })
        ((findCachedView(R.id.competitionButton)) as CustomSubmitButton).setOnClickListener(
            clickDebouncer.debounce { presenter.onEnter() }
        )
        (findCachedView(R.id.competitionButton) as CustomSubmitButton).isEnabled = true
    }

    public override fun onDestroy() {
        super.onDestroy()
        presenter.dropView()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
    }

    override fun showCompetition(competition: CompetitionPageDetails) {
        // Width and height are read from the image view as it is laid out at this moment and are
        // passed to Glide below as the target size.
        val height = (findCachedView(R.id.competitionBackgroundImage) as ImageView).height
        val width = (findCachedView(R.id.competitionBackgroundImage) as ImageView).width
        (findCachedView(R.id.competitionTitle) as TextView).text = competition.title
        (findCachedView(R.id.competitionSubtitle) as TextView).text = competition.subtitle
        (findCachedView(R.id.competitionIntro) as HtmlTextView).setHtml(competition.intro)
        (findCachedView(R.id.competitionDescription) as HtmlTextView).setHtml(competition.competitionDescription)
        (findCachedView(R.id.competitionButton) as CustomSubmitButton).setText(competition.enterButtonText)

        // The span covers characters 27 to 45: "By entering you accept the " is 27 characters
        // long, and "Terms & Conditions" adds 18 to end at 45, the full string length, so changing
        // the wording means recomputing both bounds.
        val ssb = SpannableString("By entering you accept the Terms & Conditions")
        ssb.setSpan(
            ActionClickableSpan { presenter.onViewTerms() }, 27, 45, 0
        )
        (findCachedView(R.id.competitionTermsAndConditionsText) as TextView).movementMethod =
            LinkMovementMethod.getInstance()
        (findCachedView(R.id.competitionTermsAndConditionsText) as TextView).text = ssb

        // Glide loads titleImage at the view's measured size and center-crops it so it fills the
        // image view.
        Glide.with(this)
            .load(competition.titleImage)
            .apply(
                RequestOptions()
                    .override(width, height)
                    .centerCrop()
            )
            .into((findCachedView(R.id.competitionBackgroundImage)) as ImageView)
    }

    /**
     * When loading is true it disables the close button and the terms link and puts the enter
     * button into its loading state; false reverses all three.
     */
    fun updateLoadingState(loading: Boolean) {
        (findCachedView(R.id.closingButton) as MaterialButton).isEnabled = !loading
        (findCachedView(R.id.competitionTermsAndConditionsText) as TextView).setLinksClickable(!loading)
        (findCachedView(R.id.competitionTermsAndConditionsText) as TextView).isClickable = !loading
        (findCachedView(R.id.competitionButton) as CustomSubmitButton).setLoading(loading)
    }

    override fun showLoading() {
        updateLoadingState(true)
    }

    override fun hideLoading() {
        updateLoadingState(false)
    }

    /**
     * Shows a fixed confirmation on the enter button, then posts presenter.onDismiss to the main
     * thread to run 1000 ms later.
     */
    override fun showMessage(message: String) {
        (findCachedView(R.id.competitionButton) as CustomSubmitButton).setConfirmedState("You've entered. Good luck!")
        Handler(Looper.getMainLooper()).postDelayed({ presenter.onDismiss() },
            1000L
        )
    }

    /**
     * Closes with the slide-out-bottom exit animation; overridePendingTransition is called right
     * after finish so that it applies to this exit.
     */
    override fun dismiss() {
        this.finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    /**
     * Returns the stored view for id, or looks it up and stores it when found; null is never
     * stored, so a missing id is searched again on each call.
     */
    private fun findCachedView(id: Int): View? {
        var view = cachedViews[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cachedViews[id] = view
            }
        }
        return view
    }
}
