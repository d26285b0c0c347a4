package core.model

import kotlinx.serialization.Serializable

/** A call-to-action row on the account screen. */
@Serializable
data class AccountCta(
    val title: String,
    val subtitle: String
)
