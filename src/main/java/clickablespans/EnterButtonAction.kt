/*
 * Callback object that forwards each invocation to the presenter's onEnter handler.
 */
package clickablespans

import app.loyalty2.LoyaltyCompetitionPresenter

class EnterButtonAction(val loyaltyCompetitionPresenter: LoyaltyCompetitionPresenter) : Function0<Unit> {

  override fun invoke() {
    loyaltyCompetitionPresenter.onEnter()
  }
}
