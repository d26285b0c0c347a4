/*
 * Reuses the shared V2 date-time screen, with the journey presenter supplied by the component
 * provider.
 */
package co.uk.peldemex.screen.searchform

import app.search.datetimev2.BasePresenter
import app.util.componentProvider
import co.uk.peldemex.screen.shared.BaseDateTimeSelectionV2Activity

class DateTimeSelectionV2Activity : BaseDateTimeSelectionV2Activity() {
    override fun createPresenter(): BasePresenter = componentProvider().journeyPresenter()
}
