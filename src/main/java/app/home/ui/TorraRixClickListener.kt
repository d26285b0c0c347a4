/*
 * A click listener for the TorraRixFragment whose fixed type code, set at construction, picks
 * which presenter screen or picker a click opens.
 */
package app.home.ui

import android.view.View
import co.uk.peldemex.screen.home.TorraRixFragment

// Plan & Buy 頁面按鈕點擊事件委派
class TorraRixClickListener(
    val fragment: TorraRixFragment,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Codes 0 to 3 map to login, cabin, passenger and date; any other value, negatives
        // included, opens the traveller count.
        when (type) {
            0 -> fragment.presenter.showLoginScreen()
            1 -> fragment.presenter.showCabinPicker()
            2 -> fragment.presenter.showPassengerPicker()
            3 -> fragment.presenter.showDatePicker()
            else -> fragment.presenter.showTravellerCount()
        }
    }
}
