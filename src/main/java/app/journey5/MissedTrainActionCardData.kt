/*
 * Holds optional button text, which is null unless it is given.
 */
package app.journey5

data class MissedTrainActionCardData(
    val missedTrainButtonText: String? = null
)
