/*
 * Sets the contract for a presenter of a billing address form bound to a BillingAddressView.
 * Subclasses supply field setters, saving, navigation and event tracking. The base presenter's
 * shared services pass through unchanged.
 */
package billingaddress

import app.analytics2.AnalyticsTracker
import app.concurrency.RunnerContextImpl
import app.config.ConfigManager
import app.presenter.BasePresenter
import app.session2.SessionManagerImpl
import app.trace.NetworkTraceRepository
import core.model.payment.NewBillingAddress

abstract class BillingAddressPresenter(
    dispatchers: RunnerContextImpl,
    configManager: ConfigManager,
    sessionManager: SessionManagerImpl,
    analyticsProvider: AnalyticsTracker,
    traceRepository: NetworkTraceRepository
) : BasePresenter<BillingAddressView>(dispatchers, configManager, sessionManager, analyticsProvider, traceRepository) {

    /**
     * The log tag is a getter over title, so both report the same text.
     */
    override val logTag: String get() = title
    val title: String = "Billing address form"

    abstract fun navigateToNext()

    abstract fun saveBillingAddress(address: NewBillingAddress)

    /**
     * Properties go along with the event as a map of string keys to any values; what a subclass
     * does with them is its own choice.
     */
    abstract fun trackEvent(event: BillingAddressEvent, properties: Map<String, Any>)

    abstract fun setFirstName(firstName: String)

    abstract fun setSurname(surname: String)

    /**
     * Setters come both paired and single, and nothing here fixes which one a caller should use or
     * in what order.
     */
    abstract fun setAddressLines(addressLine1: String, addressLine2: String)

    abstract fun setPostcodeAndCity(postcode: String, city: String)

    abstract fun setAddressLine2(addressLine2: String)

    abstract fun setAddressLine1(addressLine1: String)

    abstract fun setPostcode(postcode: String)

    abstract fun setCity(city: String)

    abstract fun setFullName(firstName: String, surname: String)
}
