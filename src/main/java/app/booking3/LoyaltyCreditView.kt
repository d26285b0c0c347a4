/*
 * Contract for a view that displays loyalty credit and is also a FinishListener.
 */
package app.booking3

import app.callback.FinishListener

interface LoyaltyCreditView : FinishListener {
    fun showLoyaltyCredit()
}
