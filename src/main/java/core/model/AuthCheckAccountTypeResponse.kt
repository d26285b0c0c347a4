/*
 * Models an account-type check response whose accountType is encoded and decoded by
 * AccountTypeSerializer.
 */
package core.model

import kotlinx.serialization.Serializable
import app.booking.ui.AccountTypeSerializer

/**
 * firstName and marketingOptIn default to null, so decoding accepts payloads that omit them.
 */
@Serializable
data class AuthCheckAccountTypeResponse(
    @Serializable(with = AccountTypeSerializer::class)
    val accountType: AccountType,
    val firstName: String? = null,
    val marketingOptIn: Boolean? = null
)
