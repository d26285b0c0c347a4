/*
 * Callback object, usable as a () -> Unit, that forwards each invocation to the presenter's
 * onViewTerms.
 */
package clickablespans

import app.loyalty2.LoyaltyCompetitionPresenter

class TermsAndConditionsAction(val loyaltyCompetitionPresenter: LoyaltyCompetitionPresenter) : Function0<Unit> {

  override fun invoke() {
    loyaltyCompetitionPresenter.onViewTerms()
  }
}
