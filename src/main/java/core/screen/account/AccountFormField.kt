/*
 * Names the create-account form inputs that the view can mark with errors, clear or focus.
 */
package core.screen.account

enum class AccountFormField { FIRST_NAME, SURNAME, EMAIL, PASSWORD, MOBILE_NUMBER }
