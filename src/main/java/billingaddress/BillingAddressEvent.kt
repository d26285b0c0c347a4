/*
 * Names the billing form actions passed to the presenter's trackEvent.
 */
package billingaddress

enum class BillingAddressEvent {
    ADDRESS_SEARCH,
    CONTINUE,
    MANUAL,
    VALIDATION_ERROR,
    SUGGESTION_TAPPED,
    NO_SEARCH_RESULTS,
}
