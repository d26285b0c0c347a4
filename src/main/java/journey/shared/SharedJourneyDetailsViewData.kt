/*
 * Groups the header, the outbound view data, optional inbound view data and the open-return flag.
 */
package journey.shared

data class SharedJourneyDetailsViewData(
    val header: String,
    val outSharedJourneyViewData: SharedJourneyViewData,
    val inSharedJourneyViewData: SharedJourneyViewData?,
    val openReturn: Boolean
)
