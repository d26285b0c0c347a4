/*
 * Declares the abstract presenter contract for the date/time picker screen: it binds BasePresenter
 * to DatetimePickerView and passes the five injected dependencies through unchanged. Subclasses
 * supply the six user-action callbacks, and the log tag is fixed to the screen title.
 */
package app.search.datetime

import app.analytics2.AnalyticsTracker as AnalyticsProvider
import app.concurrency.RunnerContext
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.AuthSessionGateway as SessionManager
import app.trace.TraceRepository

abstract class BaseDatetimePresenter
    internal constructor(
        dispatchers: RunnerContext,
        configManager: ConfigManager,
        sessionManager: SessionManager,
        analyticsProvider: AnalyticsProvider,
        traceRepository: TraceRepository) :
        BasePresenter<DatetimePickerView>(
            dispatchers,
            configManager,
            sessionManager,
            analyticsProvider,
            traceRepository
        )
{
    private val title = "Select date/time"

    abstract fun onArriveByClicked()
    abstract fun onDateTimeSelected(selectedDateTime: String)
    abstract fun onCreateTicketAlertClicked()
    abstract fun onDepartAfterClicked()
    abstract fun onDateTimeReset()
    abstract fun onDateSelectedForTicketAlert(dateStr: String)

    // Returns the fixed title string, so every subclass logs under the same tag unless it
    // overrides this property.
    override val logTag: String
        get() {
            val result = title
            return result
        }
}
