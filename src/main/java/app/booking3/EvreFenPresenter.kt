/*
 * Picks a menu address for each direction of a journey and tells the view which layout to use.
 * selectDiningOptions stores the two options and then calls showDiningOptions. That call turns
 * each option into a config value through menuUrl and chooses one of four outcomes. The stored
 * options stay set, so ShowDiningOptionsAction can call showDiningOptions again to retry. The
 * close button and the no-menu case both end in view.closeSelf.
 */
package app.booking3

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigKey
import app.config.ConfigManager
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.shared.EvreFenOption

/**
 * Shows the first-class dining menus of the chosen journey: the outbound one, the inbound one, or
 * both with a switch between them. Each menu is a web page whose address comes from the config.
 */
class EvreFenPresenter(
    dispatchers: RunnerContextImpl,
    val config: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : EvreFenBaseViewModel(dispatchers, config, sessionManager, analyticsProvider, traceRepository) {

    override val logTag: String = "First class dining"

    /**
     * Starts as NONE, so calling showDiningOptions before any selection gives no outbound address.
     */
    private var outboundDiningOption = EvreFenOption.NONE
    /**
     * Null means there is no return direction; in that case menuUrl is never called for it.
     */
    private var inboundDiningOption: EvreFenOption? = null

    fun selectDiningOptions(outboundDiningOption: EvreFenOption, inboundDiningOption: EvreFenOption?) {
        this.outboundDiningOption = outboundDiningOption
        this.inboundDiningOption = inboundDiningOption
        showDiningOptions()
    }

    /** With no menu in either direction there is nothing to show, and the screen closes. */
    fun showDiningOptions() {
        val outboundUrl = menuUrl(outboundDiningOption)
        val inboundUrl = inboundDiningOption?.let { menuUrl(it) }
        when {
            // The layout call comes before the addresses. For example, DINE out and DELI back,
            // with both addresses configured, gives showBothOptions, then the outbound page, then
            // the inbound page.
            outboundUrl != null && inboundUrl != null -> {
                view.showBothOptions()
                view.showOutboundOption(outboundUrl)
                view.showInboundOption(inboundUrl)
            }
            outboundUrl != null -> {
                view.showOutboundOnly()
                view.showOutboundOption(outboundUrl)
            }
            // Reached when the outbound option is NONE or its config value is null but the inbound
            // one resolves.
            inboundUrl != null -> {
                view.showInboundOnly()
                view.showInboundOption(inboundUrl)
            }
            else -> view.closeSelf()
        }
    }

    override fun closeButtonTapped() {
        view.closeSelf()
    }

    /**
     * Every option except NONE reads its own config key, and SPECIAL reads the brunch key. If the
     * config gives null, the direction is treated like NONE and hidden.
     */
    private fun menuUrl(option: EvreFenOption): String? = when (option) {
        EvreFenOption.DINE -> config.resolveValue(ConfigKey.FirstClassDineMenuUrl)
        EvreFenOption.DISH -> config.resolveValue(ConfigKey.FirstClassDishMenuUrl)
        EvreFenOption.DELI -> config.resolveValue(ConfigKey.FirstClassDeliMenuUrl)
        EvreFenOption.SPECIAL -> config.resolveValue(ConfigKey.FirstClassBrunchMenuUrl)
        EvreFenOption.CONFIGURABLE1 -> config.resolveValue(ConfigKey.FirstClassConfigurable1MenuUrl)
        EvreFenOption.CONFIGURABLE2 -> config.resolveValue(ConfigKey.FirstClassConfigurable2MenuUrl)
        EvreFenOption.NONE -> null
    }
}
