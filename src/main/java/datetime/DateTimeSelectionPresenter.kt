package datetime

/**
 * Drives the date and time selection screen. Date-times are "yyyy-MM-dd'T'HH:mm:ss" texts.
 */
interface DateTimeSelectionPresenter {
    fun takeView(view: DateTimeSelectionView)

    fun dropView()

    /** The date picker moved to another month. */
    fun onNewMonthSelected()

    fun setDateTime(dateTimeString: String)

    fun setArriveByTimeSelected()

    fun setDepartAtTimeSelected()

    fun onClickTicketUnavailableToast()

    /** The time row was tapped. */
    fun onSelectTimeTapped()
}
