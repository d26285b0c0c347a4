/*
 * Screen for loyalty credit eligibility, driven by a presenter. onCreate inflates the layout, gets
 * the presenter and routes toolbar navigation and the terms button to it. The presenter is
 * attached in onStart and dropped in onStop. While attached, it calls back through showEligibility
 * and dismiss, and the requirements list is built on the first showEligibility and reused
 * afterwards.
 */
package co.uk.peldemex.screen.evletra.loyaltyeligibility

import android.os.Bundle
import app.fragment.base.BaseActivity
import eligibility.LoyaltyRequirementsList
import kotlinx.android.synthetic.main.activity_loyalty_credit_eligibility.*
import app.loyalty2.LoyaltyCreditEligibilityPageDetails
import app.loyalty2.LoyaltySpendingLearnMorePresenterBase
import app.loyalty2.LoyaltySpendingLearnMoreView
import uk.co.icectoc.customer.R
import app.util.ComponentProvider
import util.markHeadings

class LoyaltyCreditEligibilityActivity : BaseActivity(), LoyaltySpendingLearnMoreView {

  /**
   * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var presenter: LoyaltySpendingLearnMorePresenterBase
  private lateinit var requirementsList: LoyaltyRequirementsList

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_loyalty_credit_eligibility)

    presenter = ComponentProvider.of(this).presenter()

    setSupportActionBar(toolbar)
    toolbar.markHeadings()
    toolbar.setNavigationOnClickListener(clickDebouncer.debounce(presenter::onPrimaryAction))

    termsAndConditionsButton.setOnClickListener {
      presenter.onTermsTapped()
    }
  }

  override fun onStart() {
    super.onStart()
    // Pairing takeView here with dropView in onStop keeps the presenter from calling back into a
    // stopped activity.
    presenter.takeView(this)
  }

  override fun onStop() {
    super.onStop()
    presenter.dropView()
  }

  override fun dismiss() {
    finish()
  }

  override fun showEligibility(details: LoyaltyCreditEligibilityPageDetails) {
    eligibilityIntro.setText(details.introMessage)

    // The list is bound to its layout the first time details arrive
    if (!::requirementsList.isInitialized) {
      requirementsList = LoyaltyRequirementsList(requirementsLinearLayout)
    }
    requirementsList.show(details.eligibilityRequirements)
  }
}
