/*
 * Form fields that showFieldError and clearFieldError can target by value.
 */
package billingaddress

enum class BillingAddressField {
    FIRST_NAME,
    SURNAME,
    BILLING_ADDRESS_ONE,
    CITY,
    POSTCODE
}
