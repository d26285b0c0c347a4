/*
 * Builds the upgrade message for mobile flexible fares from cached CMS text, or from a formatted
 * "good value" title when that text is absent.
 */
package app.fenveno

import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.config.ConfigManager
import app.util.PriceFormatter
import core.model.sytero.TicketResponse
import core.model.sytero.TicketType

class MobileFlexibleFareRules(
    configManager: ConfigManager,
    cmsStaticDataProvider: CmsStaticDataCache
) : UpgradeDetails2(configManager) {

    private val cmsStaticDataProvider: CmsStaticDataSource = cmsStaticDataProvider

    override fun getUpgradeMessage(
        outboundTicket: TicketResponse,
        ticketType: TicketType,
        isReturn: Boolean
    ): String {
        val cachedStaticData = cmsStaticDataProvider.getCachedStaticData()
        // A null at any step of this chain selects the fallback, which receives the negated return
        // flag.
        return cachedStaticData?.mobileUpgradeMessages?.mobileFlexibleUpgradeMessage
            ?: PriceFormatter.formatTitle("good value", ticketType, isReturn.not())
    }
}
