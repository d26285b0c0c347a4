/*
 * Abstract base for the review presenter. It forwards all twelve constructor dependencies,
 * unchanged and in order, to ReservationMakingPresenter bound to TicketReviewView, and declares
 * the screen's event and query hooks for a subclass to fill in. Its only own state is a fixed
 * screen title, which also serves as the log tag. onStart, onSaveRequested and onLoadRequested
 * have empty default bodies, so a subclass may leave them out; every other hook is abstract.
 */
package app.review

import app.analytics2.AnalyticsTracker
import app.synorio.SessionManagerImpl as SynorioSessionProvider
import app.booking.ReservationHelper
import app.booking.ui.GooglePayPaymentResult
import app.booking3.ReservationMakingPresenter
import app.cmsdata.CmsStaticDataCache
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.sytero.alternatetrains.FareSelectionState
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import confirmation.EvleTraDetailsProviderImpl
import confirmation.UpgradeStateImpl
import core.model.PaymentType
import loyalty.LoyaltyCreditProvider

/**
 * No parameter is declared val, so this class keeps none of them as its own properties.
 */
abstract class TicketReviewBasePresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    cmsStaticDataProvider: CmsStaticDataCache,
    syteRoResultsProvider: FareSelectionState,
    loyaltyCreditProvider: LoyaltyCreditProvider,
    sessionProvider: SynorioSessionProvider,
    traceRepository: NetworkTraceRepository,
    cojDetailsProvider: UpgradeStateImpl,
    evleTraDetailsProvider: EvleTraDetailsProviderImpl,
    reservationHelper: ReservationHelper
) : ReservationMakingPresenter<TicketReviewView>(
    dispatchers, configManager, sessionManager, analyticsProvider, cmsStaticDataProvider,
    syteRoResultsProvider, loyaltyCreditProvider, sessionProvider, traceRepository,
    cojDetailsProvider, evleTraDetailsProvider, reservationHelper
) {
    /**
     * Hard-coded English text rather than a configManager lookup; logTag returns it on every read.
     */
    val screenTitle: String = "Review booking"
    override val logTag: String get() = screenTitle
    abstract fun onBackClicked()
    abstract fun onDismissBanner()
    abstract fun onSmartSaveTapped()
    abstract fun onBackPressed()
    abstract fun onFlexibilityRemoved()
    abstract fun onApplyVoucher()
    abstract fun onEditJourney()
    abstract fun onRetryLoad()
    abstract fun onUpgradeClicked()
    /**
     * The type is nullable, so implementations must cope with a call that has none.
     */
    abstract fun onPaymentTypeSelected(type: PaymentType?)
    abstract fun onPaymentConfirmed()
    abstract fun torneNoTapped()
    abstract fun onReservationRequested()
    abstract fun onReservationDone()
    open fun onStart() {}
    abstract fun onStop()
    abstract fun onAddPaymentCard()
    abstract fun onShowDetails()
    abstract fun onCancelClicked()
    abstract fun onContinueClicked()
    abstract fun onEVoucherToggled()
    abstract fun onLoyaltyCreditToggled()
    abstract fun onPayTapped()
    abstract fun onChangePaymentMethodTapped()
    abstract fun isDigitalFlexing(): Boolean
    /**
     * Nullable, so an implementation can report that no count is available.
     */
    abstract fun getSeatCount(): Int?
    abstract fun onRefreshReview()
    /**
     * The result is nullable, so implementations must handle a null.
     */
    abstract fun onSeatReservationSelected(result: GooglePayPaymentResult?)
    abstract fun onTermsAccepted()
    open fun onSaveRequested() {}
    open fun onLoadRequested() {}
    abstract fun onTicketSelected()
    abstract fun onTicketsUpdated()
}
