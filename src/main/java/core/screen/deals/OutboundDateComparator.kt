/*
 * Orders journey options by outbound date, turning each date string into a time instant with the
 * presenter's date formatter before comparing.
 */
package core.screen.deals

import app.util.DimensionUtils
import core.model.silverSeek.JourneyOption

class OutboundDateComparator(outboundTime: ExploreDealsMisaTraPresenter) :
    Comparator<JourneyOption> {
    private val presenter = outboundTime
    override fun compare(
        container: JourneyOption,
        date: JourneyOption
    ): Int {
        // The formatter is read from the presenter on every comparison, so a sort uses whichever
        // formatter the presenter holds at that moment.
        val o1DeparturePoint =
            DimensionUtils.toTimeInstant(presenter.dateFormatter, container.outboundDate)
        val o2DeparturePoint =
            DimensionUtils.toTimeInstant(presenter.dateFormatter, date.outboundDate)
        return compareValues(o1DeparturePoint, o2DeparturePoint)
    }
}
