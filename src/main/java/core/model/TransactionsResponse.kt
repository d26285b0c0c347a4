/*
 * Transaction lists grouped by ticket type, read from the JSON keys named by SerialName;
 * pointToPoint and season are required, while the other lists default to empty when absent.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent showMoreEnabled decodes as false; only an explicit null gives null.
 */
@Serializable
data class TransactionsResponse(
    @SerialName("pointToPoint") val pointToPointTransactions: List<PointToPointTransaction>,
    @SerialName("season") val seasonTransactions: List<SeasonTransaction>,
    @SerialName("reservationOnly") val reservationOnlyTransactions: List<ReservationOnlyTransaction> = listOf(),
    @SerialName("flexiSeason") val flexiSeasonTransactions: List<FlexiSeasonTransaction> = listOf(),
    @SerialName("dayPass") val dayPassTransactions: List<DayPassTransaction> = listOf(),
    val showMoreEnabled: Boolean? = false
)
