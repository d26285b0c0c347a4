/*
 * Shows one page of CCST import text and reacts to presenter callbacks. onCreate inflates the
 * layout, wires the toolbar and both buttons to debounced action objects, and only then fetches
 * the presenter from ComponentProvider and attaches itself. onDestroy detaches it. Between those
 * calls the presenter drives the screen: it fills the page text, ends the activity with or without
 * a result, or moves forward to GarleTixActivity with a slide-in animation.
 */
package co.uk.peldemex.screen.pelraRex

import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityOptionsCompat
import aldadex.CcstImportBasePresenter
import aldadex.CcstImportPageContent
import aldadex.CcstImportView
import kotlinx.android.synthetic.main.activity_ccst_import.*
import pelrarex.CcstImportBackAction
import pelrarex.CcstImportCancelAction
import pelrarex.CcstImportReviewAction
import uk.co.icectoc.customer.R
import app.util.ComponentProvider

class CcstImportActivity : PelraRexBaseActivity(), CcstImportView {

    lateinit var presenter: CcstImportBasePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ccst_import)

        toolbar.setTitle(R.string.ccst_import_title)
        toolbar.setNavigationOnClickListener(clickDebouncer.debounce(
            CcstImportBackAction(this)
        ))

        backToAccountButton.setOnClickListener(clickDebouncer.debounce(
            CcstImportReviewAction(this)
        ))

        collectionReferenceButton.setOnClickListener(clickDebouncer.debounce(
            CcstImportCancelAction(this)
        ))

        // The presenter is attached last, after the layout is inflated and the listeners are set,
        // so any callback it makes touches views that are already bound.
        presenter = ComponentProvider[this].ccstImportPresenter
        presenter.takeView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with takeView in onCreate. The lateinit presenter is assigned there, so it is
        // initialized by the time this runs.
        presenter.dropView()
    }

    override fun onBackPressed() {
        // The back key goes to the presenter instead of super.onBackPressed, so the activity stays
        // open unless a presenter callback such as showLoading or showHelp ends it.
        clickDebouncer.debounceOnBack {
            presenter.onBackClicked()
        }
    }

    override fun showLoading() {
        finish()
    }

    override fun showHelp() {
        // This ends the screen like showLoading does, but it also hands 201 back to the caller as
        // the result.
        finishWithResult(201)
    }

    /**
     * The four content fields fill two text pairs: title and message go to the error heading, and
     * ctrTitle and ctrMessage go to the collection reference block.
     */
    override fun showCcstPage(ccstImportPageContent: CcstImportPageContent) {
        ccstErrorTitle.text = ccstImportPageContent.title
        ccstErrorDescription.text = ccstImportPageContent.message

        collectionReferenceTitle.text =
            ccstImportPageContent.ctrTitle
        collectionReferenceBody.text =
            ccstImportPageContent.ctrMessage
    }

    override fun showSuccess() {
        val intent = Intent(this, GarleTixActivity::class.java)

        val transition = ActivityOptionsCompat
            .makeCustomAnimation(
                this,
                R.anim.slide_in_right,
                R.anim.slide_out_left
            )

        // This screen is not finished here, so it stays on the back stack under GarleTixActivity.
        startActivityWithOptions(intent, transition)
    }
}
