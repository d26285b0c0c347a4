/*
 * Forwards the tapped FlexiProduct to the presenter's day pass ticket handler; one instance serves
 * every product.
 */
package app.home.ui

import co.uk.peldemex.screen.home.HomeFragment
import journey2.FlexiProduct
import kotlin.jvm.internal.Lambda

class HomeTrainInfoSelectAction(private val fragment: HomeFragment) : Lambda<Unit>(1),
    Function1<FlexiProduct, Unit> {

    override fun invoke(it: FlexiProduct) {
        fragment.presenter.onDayPassTicketTapped(it)
    }
}
