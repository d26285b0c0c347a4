package app.fenveno

import app.config.ConfigManager
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.util.PriceFormatter
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketClass.FIRST
import core.model.sytero.TicketClass.STANDARD
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType
import ticket.selection.TicketResponsePair

/** Base class for CMS-driven strategies.  All of them share the same price description, ticket matching, pairing, and eligibility rules. */
abstract class CmsTicketStrategy(
    configManager: ConfigManager,
    cmsStaticDataProvider: CmsStaticDataCache
) : TicketStrategy(configManager) {

    protected val cmsStaticData: CmsStaticDataSource = cmsStaticDataProvider

    override fun describeTicket(ticket: TicketResponse): String = PriceFormatter.priceLabel(ticket)

    override fun buildTicketTitle(outbound: TicketResponse, ticketType: TicketType, isSingle: Boolean): String {
        // The title comes from CMS static data and ignores the ticket, the ticket type and the
        // single flag.
        return cmsStaticData.getStaticData().fullyFlexibleTicket.ticketOptionTitle
    }

    /**
     * Matching uses isAnytime() rather than isFlexible(), limited to the classes the subclass
     * lists.
     */
    override fun matchesFlexibleClass(outbound: TicketResponse, inbound: TicketResponse?): Boolean = PriceFormatter.matchesTickets(outbound, inbound) {
        it.isAnytime && it.ticketClass in ticketClasses
    }

    // Picks the ticket with the lowest total to pay.
    override fun findCheapest(tickets: ArrayList<TicketResponse>): TicketResponse? {
        return tickets.minByOrNull { it.getTotalToPayInPennies(config.totalToPayOption()) }
    }

    override fun findCheapestProduct(productPairs: ArrayList<TicketResponsePair>): TicketResponsePair? {
        // A single journey has a null inbound, which equals neither class, so it only lands in the
        // last group.
        val standardClassPairs = productPairs.filter {
            it.outbound.ticketClass == STANDARD && it.inbound?.ticketClass == STANDARD
        }
        val mixedClassPairs = productPairs.filter {
            (it.outbound.ticketClass == STANDARD && it.inbound?.ticketClass == FIRST)
                || (it.outbound.ticketClass == FIRST && it.inbound?.ticketClass == STANDARD)
        }
        val firstClassPairs = productPairs.filter {
            it.outbound.ticketClass == FIRST && it.inbound?.ticketClass == FIRST
        }
        val singleOutboundPairs = productPairs.filter {
            it.inbound == null
        }
        // Groups are tried in this order and only the first non-empty one is used. For example,
        // any all-standard pair means mixed and first-class pairs are never considered. Within
        // that group, the lowest total to pay is taken.
        return listOf(
            standardClassPairs,
            mixedClassPairs,
            firstClassPairs,
            singleOutboundPairs
        )
            .firstOrNull { it.isNotEmpty() }
            ?.minByOrNull { it.totalToPay(config.totalToPayOption()) }
    }

    /**
     * CMS strategies never offer semi-flex or flexi upgrades, and they keep the default null
     * summary and plain total price.
     */
    override fun isSemiFlexEligible(
        outbound: TicketResponse,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Boolean = false

    override fun isFlexiEligible(
        outbound: TicketResponse,
        outboundResponse: JourneyFareResponse,
        inboundResponse: JourneyFareResponse?
    ): Boolean = false

    protected abstract val ticketClasses: List<TicketClass>
}
