package misatra

/**
 * The price shown for a journey, in pennies. With [showFaresAsPerReturn] it is a whole return;
 * otherwise it may be two singles, given as [outboundFare] and [inboundFare].
 */
data class FarePriceResult(
    val fareAmount: Int?,
    val showFaresAsPerReturn: Boolean,
    val outboundFare: Int?,
    val inboundFare: Int? = null
)
