/*
 * Holds one serializable ticket option with its price, class, category and validity fields, and
 * derives the amount to pay and fare flags from them. originalPriceInPennies falls back on
 * getTotalToPayInPennies, so the discount data takes precedence over the plain price.
 */
package core.model.sytero

import core.model.shared.PricingItem
import core.model.shared.UpgradeDetails
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key ticketOptionToken is read into id.
 */
@Serializable
data class TicketResponse(
  val fareId: String,
  @SerialName("ticketOptionToken")
  val id: String,
  val name: String,
  val description: String,
  val priceInPennies: Int,
  val cojPriceInPennies: Int? = null,
  val pricingItem: PricingItem,
  val ticketType: TicketType,
  val ticketClass: TicketClass,
  val ticketCategory: TicketCategory,
  val ticketsRemaining: Int? = null,
  val numberOfTickets: Int,
  val upgradeDetails: UpgradeDetails? = null,
  val ftot: String = "NO_FTOT",
  val isValidForLoyaltyCredit: Boolean = false,
  val isValidForAdr: Boolean = false,
  val fareSignature: String,
  val isCojOriginalJourney: Boolean? = null,
  val isIncludedInOriginalTicket: Boolean? = null,
  val isFullyReserved: Boolean? = null,
  val outboundValidity: String,
  val inboundValidity: String,
  val isFlexiAdvanceProduct: Boolean? = null,
  val originFlexWindowSize: Int? = null,
) {
  /**
   * The parameter hides the stored isCojOriginalJourney. The result is zero only when it and
   * isIncludedInOriginalTicket are both true. Otherwise cojPriceInPennies wins over
   * priceInPennies, so price 1500 with coj 800 gives 800.
   */
  fun getTotalToPayInPennies(isCojOriginalJourney: Boolean): Int {
    if (isCojOriginalJourney && isIncludedInOriginalTicket == true) {
      return 0
    } else {
      return cojPriceInPennies ?: priceInPennies
    }
  }
  /**
   * Passing false means an included ticket still reports its real price rather than zero.
   */
  val originalPriceInPennies: Int
    get() =
      pricingItem.discounts?.preDiscountSubTotalInPennies
        ?: getTotalToPayInPennies(isCojOriginalJourney = false)
  val isAdvance: Boolean
    get() = ticketCategory == TicketCategory.ADVANCE
  /**
   * Advance fares count as flexible only when isFlexiAdvanceProduct is exactly true, and null
   * counts as false.
   */
  val isFlexible: Boolean
    get() = !isAdvance || isFlexiAdvanceProduct == true
  val isDayReturn: Boolean
    get() = inboundValidity == "D1"
  val isAnytime: Boolean
    get() = ticketCategory == TicketCategory.ANYTIME
  val isStandardClass: Boolean
    get() = ticketClass == TicketClass.STANDARD
  val isFirstClass: Boolean
    get() = ticketClass == TicketClass.FIRST
}
