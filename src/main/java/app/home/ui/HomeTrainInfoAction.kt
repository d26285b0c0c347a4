/*
 * Opens the booking view for the tapped FlexiProduct by passing its viewBookingTransactionNumber
 * to the presenter.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.FlexiProduct
import kotlin.jvm.internal.Lambda

class HomeTrainInfoAction(private val fragment: HomeFragment) : Lambda<Unit>(1),
    Function1<FlexiProduct, Unit> {

    override fun invoke(it: FlexiProduct) {
        fragment.presenter.onViewBookingTapped(it.viewBookingTransactionNumber)
    }
}
