/*
 * Holds the before and after prices and products of a ticket upgrade and turns them into analytics
 * attributes. create derives the prices and the direction code from the original pair and the
 * upgraded legs. toMap renders the prices in pounds, the products joined by commas and the
 * direction as a lowercase name.
 */
package ticket.selection

import app.fenveno.MobileFirstClassFareRules
import app.fenveno.MobileFlexibleFareRules
import app.fenveno.TicketStrategy
import app.fenveno.UpgradeDetails2 as UpgradeTicketStrategy
import app.ticket.TicketDirection
import core.model.sytero.TicketResponse
import java.util.Locale

data class TicketOptionUpgradeDetails(
    val originalPrice: Int,
    val newPrice: Int,

    val originalOutboundProduct: String,
    val originalInboundProduct: String?,
    val newOutboundProduct: String,
    val newInboundProduct: String?,

    @TicketDirection private val upgradeDirection: Int,
    val upgradeType: TicketStrategy
) {

    /**
     * upgrade_type is "first" or "flexible"; any other strategy yields null, and the !! then
     * throws. Prices are converted from pennies, so 4599 becomes 45.99. A null inbound product is
     * dropped from the joined string.
     */
    fun toMap(): Map<String, Any> = mapOf(
        "upgrade_type" to when (upgradeType) {
            is MobileFirstClassFareRules -> "first"
            is MobileFlexibleFareRules -> "flexible"
            else -> null
        }!!,
        "upgrade_start_price_pounds" to (originalPrice / 100.0),
        "upgrade_start_product" to listOfNotNull(
            originalOutboundProduct,
            originalInboundProduct
        ).joinToString(", "),
        "upgrade_end_price_pounds" to (newPrice / 100.0),
        "upgrade_end_product" to listOfNotNull(
            newOutboundProduct,
            newInboundProduct
        ).joinToString(", "),

        "upgrade_direction" to TicketDirection.nameOf(upgradeDirection).lowercase(Locale.ROOT)
    )

    /**
     * Replaces the generated toString so that upgradeDirection is shown through
     * TicketDirection.describe and not as the raw number.
     */
    override fun toString(): String =
        "TicketOptionUpgradeDetails(originalPrice=$originalPrice, newPrice=$newPrice, " +
            "originalOutboundProduct=$originalOutboundProduct, originalInboundProduct=$originalInboundProduct, " +
            "newOutboundProduct=$newOutboundProduct, newInboundProduct=$newInboundProduct, " +
            "upgradeDirection=${TicketDirection.describe(upgradeDirection)}, upgradeType=$upgradeType)"

    companion object {
        /**
         * The new price sums both upgraded legs and counts a missing inbound as zero. The original
         * price uses totalToPay with the same showFullPrice flag, so the two prices are
         * comparable.
         */
        fun create(
            originalTicket: TicketResponsePair,
            upgradeOutbound: TicketResponse,
            newInbound: TicketResponse?,
            upgradeType: UpgradeTicketStrategy,
            showFullPrice: Boolean
        ) =
            TicketOptionUpgradeDetails(
                originalTicket.totalToPay(showFullPrice),
                upgradeOutbound.getTotalToPayInPennies(showFullPrice) + (newInbound?.getTotalToPayInPennies(
                    showFullPrice
                ) ?: 0),
                originalTicket.outbound.ftot,
                originalTicket.inbound?.ftot,
                upgradeOutbound.ftot,
                newInbound?.ftot,
                // 4: no inbound, 3: both legs changed, 2: only the inbound changed, 1: otherwise
                when {
                    newInbound == null -> 4
                    // The checks run in order, so when both ids changed, 3 wins over 2. A changed
                    // outbound with an unchanged inbound falls through to 1.
                    upgradeOutbound.id != originalTicket.outbound.id && newInbound.id != originalTicket.inbound?.id -> 3
                    newInbound.id != originalTicket.inbound?.id -> 2
                    else -> 1
                },
                upgradeType
            )
    }

}
