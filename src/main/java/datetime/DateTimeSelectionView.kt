/*
 * Implemented by the date and time screen and handed to DateTimeSelectionPresenter.takeView, after
 * which the presenter sets the chosen date-time, its allowed range, the title and the picker on
 * it.
 */
package datetime

import core.model.TicketsUnavailableAlert

/**
 * The date and time selection screen. Date-times are "yyyy-MM-dd'T'HH:mm:ss" texts.
 */
interface DateTimeSelectionView {
    fun setDateTime(dateTimeString: String)

    /**
     * Both bounds use the same text form as setDateTime.
     */
    fun setDateTimeRange(minDateTimeString: String, maxDateTimeString: String)

    fun setScreenTitle(title: String)

    fun showArriveByTitle()

    fun showDepartAfterTitle()

    fun updateSelectedTimeText()

    fun showTimePicker(pickerTouched: Boolean)

    fun showTimeSelection()

    fun showTicketUnavailableBanner(alertContent: TicketsUnavailableAlert, isOosDay: Boolean)

    fun close()
}
