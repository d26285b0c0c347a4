/*
 * Groups an e-ticket's fulfilment code with optional Apple serial numbers and an optional Google
 * JWT.
 */
package journey2

data class NativeETicketParameters(
    val fulfilment: Int,
    val appleSerialNumbers: List<String>?,
    val googleJWT: String?
)
