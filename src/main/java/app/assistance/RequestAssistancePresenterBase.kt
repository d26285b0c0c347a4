/*
 * Declares the presenter contract for the request assistance form on top of BasePresenter, which
 * it builds from the dispatchers, config, session, analytics and trace repository it receives.
 * Subclasses supply every form action as an abstract method: setters for each field, validation
 * passes for warnings and errors, loading and saving preferences, preview, summary and submission.
 * The only concrete state is a fixed screen title, which also serves as the log tag.
 */
package app.assistance

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository

abstract class RequestAssistancePresenterBase(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<RequestAssistanceView>(
    dispatchers,
    configManager,
    sessionManager,
    analyticsProvider,
    traceRepository
) {
    /**
     * Fixed text, not localised; logTag below returns this same string, so changing it also
     * changes logTag.
     */
    val screenTitle: String = "Request assistance form"

    override val logTag: String
        get() = screenTitle

    abstract fun setWheelchairInformation(wheelchairInformation: String)

    abstract fun clearForm()

    abstract fun setFirstName(firstName: String)

    abstract fun showDatePicker()

    abstract fun loadPreferences()

    abstract fun getAssistancePoints(): ArrayList<FormField>

    abstract fun showSummary()

    abstract fun setOtherInformation(otherInformation: String)

    /**
     * Warnings, field errors and address errors each take the free text of their field and the
     * chosen types or points it depends on, and each is set through its own method.
     */
    abstract fun setFieldWarnings(otherInformation: String?, disabilityTypes: List<DisabilityType>)

    abstract fun setDisabilityTypes(disabilityTypes: List<DisabilityType>)

    abstract fun onBackPressed()

    abstract fun setOtherDisabilityInformation(otherDisabilityInformation: String)

    abstract fun setFieldErrors(otherInformation: String?, assistancePoints: List<AssistancePointType>)

    abstract fun setAddressErrors(wheelchairInformation: String?, disabilityTypes: List<DisabilityType>)

    abstract fun onSavePreferences()

    abstract fun setEmail(email: String)

    abstract fun showRequestPreview(assistanceRequest: AssistanceRequest)

    abstract fun setAssistancePoints(assistancePoints: List<AssistancePointType>)

    abstract fun setContactNumber(contactNumber: String)

    abstract fun submitRequest()
}
