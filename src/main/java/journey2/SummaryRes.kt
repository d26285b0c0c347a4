package journey2

/**
 * Display model of one journey summary row; prices are whole pennies.
 */
data class SummaryRes(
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
    val saving: Int?
)
