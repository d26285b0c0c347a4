/*
 * Shows the earn and spend explanation with up to three bullets for each side, filled by a
 * presenter that it attaches in onCreate. The three controls each get their own listener instance
 * with a distinct int code. The presenter closes the screen through hideLoading, which reports
 * result 20, or through showLoading, which slides the screen away without setting a result.
 */
package co.uk.peldemex.screen.earnAndSpend

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import app.earnAndSpend.EarnAndSpendClickListener
import app.fragment.base.BaseActivity
import app.loyalty2.EarnAndSpendPresenter
import app.loyalty2.EarnAndSpendView
import app.util.ComponentProvider
import co.uk.peldemex.view.HtmlTextView
import core.model.EarnAndSpendModal
import kotlinx.android.synthetic.main.activity_earn_or_spend.*
import uk.co.icectoc.customer.R

class EarnAndSpendActivity : BaseActivity(), EarnAndSpendView {
    lateinit var presenter: EarnAndSpendPresenter

    override fun showModal(earnAndSpendModal: EarnAndSpendModal) {
        earnAndSpendHeader.text = earnAndSpendModal.title
        earnHeader.text = earnAndSpendModal.toEarnTitle
        spendHeader.text = earnAndSpendModal.toSpendTitle
        // getOrNull gives null past the end of the list, which hides that row. Two earn bullets
        // show the first two rows and hide the third, and any bullets beyond the third are not
        // shown.
        setBulletMessage(firstEarnMessageContainer, firstEarnMessage, earnAndSpendModal.toEarnBullets.getOrNull(DEFAULT_INDEX))
        setBulletMessage(secondEarnMessageContainer, secondEarnMessage, earnAndSpendModal.toEarnBullets.getOrNull(DEFAULT_INDEX.plus(1)))
        setBulletMessage(thirdEarnMessageContainer, thirdEarnMessage, earnAndSpendModal.toEarnBullets.getOrNull(DEFAULT_INDEX.plus(2)))
        setBulletMessage(firstSpendMessageContainer, firstSpendMessage, earnAndSpendModal.toSpendBullets.getOrNull(DEFAULT_INDEX))
        setBulletMessage(secondSpendMessageContainer, secondSpendMessage, earnAndSpendModal.toSpendBullets.getOrNull(DEFAULT_INDEX.plus(1)))
        setBulletMessage(thirdSpendMessageContainer, thirdSpendMessage, earnAndSpendModal.toSpendBullets.getOrNull(DEFAULT_INDEX.plus(2)))
        buyTicketButton.text = earnAndSpendModal.ctaText
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The presenter is notified only after the default back handling has run.
        presenter.onPrimaryAction()
    }

    /**
     * Both flags mean hidden: true removes the header with GONE, and false shows it.
     */
    override fun setActionsEnabled(actionEarnButtonHidden: Boolean, actionSpendButtonHidden: Boolean) {
        if (actionEarnButtonHidden) earnHeader.visibility = View.GONE else earnHeader.visibility = View.VISIBLE
        if (actionSpendButtonHidden) spendHeader.visibility = View.GONE else spendHeader.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        // The result is set before finish so that it is delivered to the calling screen.
        setResult(20)
        finish()
        presenter.dropView2()
    }

    override fun showLoading() {
        finish()
        overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_earn_or_spend)
        presenter = ComponentProvider.from(this).earnAndSpendPresenter()
        presenter.takeView2(this)

        // Each control gets its own listener with a distinct code: 0 for close, 1 for buy ticket
        // and 2 for the terms text.
        closeButton.setOnClickListener(EarnAndSpendClickListener(this, 0))
        buyTicketButton.setOnClickListener(EarnAndSpendClickListener(this, 1))
        termsAndConditionsText.setOnClickListener(EarnAndSpendClickListener(this, 2))
    }

    companion object {
        const val DEFAULT_INDEX = 0
        /**
         * A null message hides the whole bullet row. Any non-null message, even an empty one,
         * shows the row and is passed to setHtml.
         */
        fun setBulletMessage(bulletContainer: LinearLayout, bulletText: HtmlTextView, message: String?) {
            if (message != null) {
                bulletContainer.visibility = View.VISIBLE
                bulletText.setHtml(message)
            } else {
                bulletContainer.visibility = View.GONE
            }
        }
    }
}
