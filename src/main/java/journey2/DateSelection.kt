/*
 * A date choice is either a range from an outbound date, with optional return date and selected
 * days, or a single month string.
 */
package journey2

sealed class DateSelection {
    class RangeSelection constructor(
        val outboundDate: String,
        selectedDays: Int?,
        returnDate: String?,
        days: Int
    ) : DateSelection() {
        val returnDate: String?
        val days: Int
        val selectedDays: Int?

        init {
            this.returnDate = returnDate
            this.days = days
            this.selectedDays = selectedDays
        }
    }

    class MonthSelection constructor(val month: String) : DateSelection()
}
