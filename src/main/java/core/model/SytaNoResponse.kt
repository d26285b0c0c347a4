package core.model

import kotlinx.serialization.Serializable

/**
 * Both combined fields default to null, so payloads omitting them still decode.
 */
@Serializable
/**
 * List of e-tickets, with an optional pdf and Google Pay token covering all tickets
 * */
data class SytaNoResponse(
    val sytaNo: List<SytaNo>,
    val allTicketsGooglePayToken: String? = null,
    val allTicketsPdf: String? = null,
)
