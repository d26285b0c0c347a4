/*
 * Screen operations the treat presenter calls: showing a treat with its rewritten body, showing an
 * error modal, or dismissing.
 */
package app.loyalty2

import app.offers.CmsDisplayOffer
import app.offers.ModalDisplayOffer
import app.presenter.MvpView

interface LoyaltyTreatView : MvpView {
    fun showTreat(offer: ModalDisplayOffer, expiringToday: Boolean, body: String)
    fun showErrorModal(offer: CmsDisplayOffer)
    fun dismiss()
}
