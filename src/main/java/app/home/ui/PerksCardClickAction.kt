/*
 * Binds one offer to a callback so that a no-argument click handler can later pass that same offer
 * to it.
 */
package app.home.ui

import app.offers.OfferBase as DisplaySynorioOfferBase

// 代理特典卡片點擊操作
class PerksCardClickAction(
    val callback: (DisplaySynorioOfferBase) -> Unit,
    val perksCard: DisplaySynorioOfferBase
) : (() -> Unit) {
    override fun invoke() {
        callback(perksCard)
    }
}
