/*
 * CMS strategy whose variant picks the ticket classes that the inherited anytime matching accepts:
 * 1 gives first only, 2 standard only, and any other value both.
 */
package app.fenveno

import app.cmsdata.CmsStaticDataCache
import app.config.ConfigManager
import core.model.sytero.TicketClass.FIRST
import core.model.sytero.TicketClass.STANDARD

class ClassScopedCmsStrategy(
    configManager: ConfigManager,
    cmsStaticDataProvider: CmsStaticDataCache,
    val variant: Int
) : CmsTicketStrategy(configManager, cmsStaticDataProvider) {

    override val ticketClasses = when (variant) {
        1 -> listOf(FIRST)
        2 -> listOf(STANDARD)
        else -> listOf(STANDARD, FIRST)
    }
}
