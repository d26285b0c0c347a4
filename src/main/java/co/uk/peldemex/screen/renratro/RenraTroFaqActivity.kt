/*
 * Shows one FAQ entry whose question and answer arrive as the FAQ_QUESTION and FAQ_ANSWER intent
 * extras. onCreate attaches the view to RenraTroFaqPresenter, sets up the toolbar and hands both
 * extras to the presenter, which replies through showFaq. The toolbar's back arrow asks the
 * presenter to close, which leads to goBack.
 */
package co.uk.peldemex.screen.renratro

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import renratro.RenraTroFaqPresenter
import renratro.RenraTroFaqView
import co.uk.peldemex.screen.evletra.EvleTraBaseActivity
import co.uk.peldemex.view.HtmlTextView
import app.faq.FaqAndAnswer
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import app.util.ViewUtils

/**
 * Screen for viewing frequently asked questions asked on the Change Journey page
 */

class RenraTroFaqActivity : EvleTraBaseActivity(), RenraTroFaqView {
    lateinit var presenter: RenraTroFaqPresenter
    private val cachedViews = mutableMapOf<Int, View?>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_journey_faq)
        val component = ComponentProvider.get(this)
        presenter = component.provideRenraTroFaqPresenter()
        presenter.takeView(this)
        // The toolbar becomes the support action bar, and ViewUtils marks its title as a heading.
        setSupportActionBar(findCachedView(R.id.renraTroFaqToolbar) as Toolbar?)
        ViewUtils.markHeadings(findCachedView(R.id.renraTroFaqToolbar) as Toolbar)
        (findCachedView(R.id.renraTroFaqToolbar) as Toolbar).setNavigationOnClickListener(
            clickDebouncer.debounce { presenter.closeFaq() }
        )
        // getStringExtra returns null when an extra is absent, so the presenter may receive null
        // for either value.
        presenter.onFaqSelected(
            intent.getStringExtra("FAQ_QUESTION"),
            intent.getStringExtra("FAQ_ANSWER")
        )
    }

    override fun showFaq(faq: FaqAndAnswer) {
        (findCachedView(R.id.faqQuestionTitle) as TextView).text = faq.question
        (findCachedView(R.id.faqAnswerText) as HtmlTextView).setHtml(faq.answer)
    }

    override fun goBack() {
        finish()
    }

    /**
     * The view is dropped before super.onDestroy, so the presenter lets go of this screen before
     * the base teardown runs.
     */
    override fun onDestroy() {
        presenter.dropView()
        super.onDestroy()
    }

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
