package app.searchform

import app.presenter.MvpView

/**
 * A date and time picker for a search: depart-after or arrive-by, and the date-time itself
 * ("yyyy-MM-dd'T'HH:mm:ss").
 */
interface SearchFormDateTimeView : MvpView {
    fun setTimeZone(timeZoneId: String)

    fun setSelectedDateTime(dateTime: String)

    fun setDateRange(minDate: String, maxDate: String)

    fun showDepartAfterSelected()

    fun showArriveBySelected()

    fun updateSearchTypeSelection(isDepartAfter: Boolean)

    fun showTimePicker()

    fun dismiss()
}
