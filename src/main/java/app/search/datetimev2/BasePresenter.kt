package app.search.datetimev2

import app.analytics2.AnalyticsTracker
import app.booking.ui.WebViewParameters
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.AlertAction
import app.presenter.MvpView
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.TicketsUnavailableAlert
import datetime.DateTimeSelectionPresenter
import datetime.DateTimeSelectionView

/**
 * Base for the presenters of the V2 date and time screen. It turns the screen's callbacks into the
 * hooks below, and gives subclasses the screen in their own terms through [view]. Date-times are
 * "yyyy-MM-dd'T'HH:mm:ss" texts, as the screen gives and takes them.
 */
abstract class BasePresenter(
    dispatchers: RunnerContext,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository,
) : DateTimeSelectionPresenter {

    private var screen: DateTimeSelectionView? = null

    protected val isViewAttached: Boolean get() = screen != null

    /** Only valid while a screen is attached. */
    protected val view: PickerView get() = PickerView(screen!!)

    /** Runs when a screen is attached, before [onViewReady]. */
    open fun onLoad() {}

    /** Runs when a screen is attached, to fill it in. */
    open fun onViewReady() {}

    abstract fun onArriveByTapped()
    abstract fun onDepartAfterTapped()

    /** The date and time the user confirmed. */
    abstract fun onDateSelected(dateTime: String)

    /** The date and time shown in the picker changed. */
    abstract fun onDateChanged(date: String)
    abstract fun onMonthChanged()
    abstract fun onTicketAlertTapped()

    /** The time row was tapped: the time picker opens in the current mode. */
    abstract fun onPickerRefresh()

    override fun takeView(view: DateTimeSelectionView) {
        screen = view
        onLoad()
        onViewReady()
    }

    override fun dropView() {
        screen = null
    }

    override fun onNewMonthSelected() = onMonthChanged()

    override fun setDateTime(dateTimeString: String) = onDateChanged(dateTimeString)

    override fun setArriveByTimeSelected() = onArriveByTapped()

    override fun setDepartAtTimeSelected() = onDepartAfterTapped()

    override fun onClickTicketUnavailableToast() = onTicketAlertTapped()

    override fun onSelectTimeTapped() = onPickerRefresh()

    /** The confirm button: the date and time now shown are chosen. */
    fun onConfirm(dateTimeString: String) = onDateSelected(dateTimeString)

    /**
     * The screen in the presenters' terms. The time picker is "shown" in depart-after mode and
     * "hidden" in arrive-by mode.
     */
    class PickerView(private val screen: DateTimeSelectionView) {
        fun setDateTitle(title: String) = screen.setScreenTitle(title)
        fun setDateSummary(dateTime: String) = screen.setDateTime(dateTime)
        fun showPicker() = screen.showDepartAfterTitle()
        fun hidePicker() = screen.showArriveByTitle()
        fun setDateRange(from: String, to: String) = screen.setDateTimeRange(from, to)
        fun showTicketAlert(alertText: TicketsUnavailableAlert, hideCta: Boolean) =
            screen.showTicketUnavailableBanner(alertText, hideCta)
        fun hideTicketAlert() = screen.showTimeSelection()
        fun refresh() = screen.updateSelectedTimeText()
        fun setPickerVisible(visible: Boolean) = screen.showTimePicker(visible)
        fun close() = screen.close()
        fun showAlertDialogWithDefaults(title: String, message: String?, positiveAction: AlertAction?) =
            (screen as MvpView).showAlertDialogWithDefaults(title, message, positiveAction)
        fun showContent(url: String, parameters: WebViewParameters?, legacy: Boolean) =
            (screen as MvpView).openUrl(url, parameters, legacy)
    }
}
