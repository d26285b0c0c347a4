/*
 * Derives upgrade options from a cached upgrade search. It finds the journey and the original
 * ticket in the cached response, then picks the ticket named by the original's first class upgrade
 * fare id, or otherwise the cheapest first class ticket that is not fully reserved. All properties
 * are computed once at construction in declaration order, and each one reads those declared before
 * it.
 */
package app.sytero.alternatetrains

import app.config.SettingsStore
import core.model.sytero.TicketClass
import core.model.sytero.UpgradeType
import core.provider.sytero.UpgradeClassSearchResultCacheData

class UpgradeCandidates(
    val cacheData: UpgradeClassSearchResultCacheData,
    configManager: SettingsStore,
) {
    val syteRoResponse = cacheData.syteRoResponse

    // Prefer the journey holding the original ticket, else the cached journey id
    val journey =
        cacheData.syteRoResponse.outboundJourneys.firstOrNull { it.tickets.any { t -> t.isCojOriginalJourney == true } }
            ?: cacheData.journeyId?.let { id ->
                cacheData.syteRoResponse.outboundJourneys.firstOrNull { it.id == id }
            }
    /**
     * Falls back to matching the cached fare signature within the chosen journey, which yields
     * null when there is no journey.
     */
    val ticket =
        journey?.tickets?.firstOrNull { it.isCojOriginalJourney == true }
            ?: cacheData.fareSignature?.let { sig ->
                journey?.tickets?.firstOrNull { it.fareSignature == sig }
            }

    // Cheapest first class ticket with seats left, only when the original ticket is standard class
    val firstClassTicket =
        ticket?.let {
            when (it.ticketClass) {
                TicketClass.FIRST ->
                    null

                // Standard tickets look for the cheapest first class ticket on the same journey,
                // priced with the configured pricing option; if there is none, the result is null.
                TicketClass.STANDARD ->
                    journey?.tickets?.filter {
                        it.ticketClass == TicketClass.FIRST && it.isFullyReserved != true
                    }?.minByOrNull { it.getTotalToPayInPennies(configManager.pricingOption()) }
            }
        }

    /**
     * Applies only when the original ticket carries a FIRST_CLASS upgrade, and the target fare
     * must also not be fully reserved.
     */
    val upgradeTicket =
        ticket?.takeIf { it.upgradeDetails?.upgradeType == UpgradeType.FIRST_CLASS }?.let { ticket ->
            journey?.tickets?.firstOrNull {
                it.fareId == ticket.upgradeDetails?.upgradeFareId && it.isFullyReserved != true
            }
        }

    /**
     * The explicit upgrade fare wins over the cheapest first class fallback, and the result is
     * null when neither exists.
     */
    fun getPreferredTicket() =
        upgradeTicket ?: firstClassTicket
}
