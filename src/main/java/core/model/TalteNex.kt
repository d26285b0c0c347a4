/*
 * Serializable wrapper holding one required message string about earning and spending loyalty
 * credit.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class TalteNex(
    val eligibleToEarnAndSpendLoyaltyCreditMessage: String,
)
