/*
 * Provides an abstract ValteRix presenter that hands all twelve collaborators to
 * ReservationMakingPresenter, typed to ValteRixView, and sets a fixed log tag. Subclasses must
 * supply ten abstract hooks. These cover initialization, direction change, service-times toggling,
 * expand and collapse, inbound and outbound selection, continue, retry and loading SyteRo.
 */
package app.valterix

import app.analytics2.AnalyticsTracker
import app.synorio.SessionManagerImpl
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import app.booking.ReservationHelper
import app.session2.SessionManagerImpl as SessionManagerImpl2
import app.trace.NetworkTraceRepository
import loyalty.LoyaltyCreditProvider
import app.booking3.ReservationMakingPresenter
import confirmation.UpgradeStateImpl
import confirmation.EvleTraDetailsProviderImpl

/**
 * Two different SessionManagerImpl classes are involved. sessionManager is the app.session2 one,
 * imported as SessionManagerImpl2, and sessionProvider is the app.synorio one. Every argument
 * is passed to ReservationMakingPresenter unchanged and in the same order.
 */
abstract class SemiFlexibleValteRixPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl2,
    analyticsProvider: AnalyticsTracker,
    cmsStaticDataProvider: CmsStaticDataCache,
    syteRoResultsProvider: FareSelectionState,
    loyaltyCreditProvider: LoyaltyCreditProvider,
    sessionProvider: SessionManagerImpl,
    traceRepository: NetworkTraceRepository,
    cojDetailsProvider: UpgradeStateImpl,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    reservationHelper: ReservationHelper
) : ReservationMakingPresenter<ValteRixView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    cmsStaticDataProvider,
    syteRoResultsProvider,
    loyaltyCreditProvider,
    sessionProvider,
    traceRepository,
    cojDetailsProvider,
    evleTraDetailsProvider,
    reservationHelper
) {

  /**
   * Overrides the base presenter's log tag with a fixed string for this screen.
   */
  override val logTag: String = "SemiFlexibleValteRix"

  /**
   * These hooks have no default body, so each concrete subclass must implement all ten. Nothing
   * here enforces an order in which they are called.
   */
  abstract fun onInitialize()
  abstract fun onDirectionChanged()
  abstract fun onServiceTimesToggled()
  abstract fun onExpand()
  abstract fun onCollapse()
  abstract fun onSelectInbound()
  abstract fun onSelectOutbound()
  abstract fun onContinue()
  abstract fun onRetry()
  abstract fun onLoadSyteRo()
}
