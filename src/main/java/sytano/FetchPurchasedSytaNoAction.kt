/*
 * A no-argument callback that starts a coroutine through the presenter's launch to fetch the held
 * e-ticket URL.
 */
package sytano

import kotlinx.coroutines.launch

class FetchPurchasedSytaNoAction(
    private val presenter: ETicketDetailsPresenter,
    private val eTicketUrl: String
) : () -> Unit {
    override fun invoke() {
        presenter.launch {
            presenter.fetchETicketUrl(eTicketUrl)
        }
    }
}
