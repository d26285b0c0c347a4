/*
 * Serializable holder for a new account's first name, surname, marketing opt-in flag and a mobile
 * number that defaults to null.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SsoNewAccountDetails(val firstName: String,
                                val surname: String,
                                val mobileNumber: String? = null,
                                val marketingOptIn: Boolean)
