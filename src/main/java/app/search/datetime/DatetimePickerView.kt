/*
 * Lists what the picker presenter drives on screen: date, time and labels, the
 * arrive-by/depart-after toggle, ticket-alert banner, message and button visibility, and
 * finishWithResult once a time is accepted.
 */
package app.search.datetime

import app.presenter.MvpView

interface DatetimePickerView : MvpView {
    fun showDateTime(dateTime: String)
    fun showDepartAfterSelected()
    fun showArriveBySelected()
    fun setDateLabel(label: String)
    fun showDepartureDateText(dateText: String)
    fun showSelectedTime(selectedTime: String)
    fun showExcludedDateMessage(message: String)
    fun showCreateTicketAlertBanner(title: String, message: String)
    fun hideTicketAlertBanner()
    fun hideTicketAlertMessage()
    fun hideTicketAlertButton()
    fun updateTicketAlertLayout()
    fun finishWithResult()
}
