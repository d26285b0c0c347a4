/*
 * Holds a page title plus title and description text for two ticket kinds, in a serializable data
 * class.
 */
package core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In serialized form the two ccst fields use the full creditCardSizedTicket key names, not the
 * property names.
 */
@Serializable
data class PaperPelraRexPage(
    val title: String,
    val paperRollTicketTitle: String,
    val paperRollTicketDescription: String,

    @SerialName("creditCardSizedTicketTitle")
    val ccstTitle: String,
    @SerialName("creditCardSizedTicketDescription")
    val ccstDescription: String,
)
