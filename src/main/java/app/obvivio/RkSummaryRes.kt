package app.obvivio

/**
 * Journey summary as received, before it is mapped to journey2.SummaryRes.
 */
data class RkSummaryRes(
    val journeyId: String,
    val journeyDate: String,
    val originCode: String,
    val originName: String,
    val destinationCode: String,
    val destinationName: String,
    val departureTime: String,
    val arrivalTime: String,
    val duration: String,
    val isOrderItem: Boolean,
    val price: Int,
    val saving: Int?,
)
