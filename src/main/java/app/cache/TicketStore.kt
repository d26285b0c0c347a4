package app.cache

/**
 * The identifiers an e-ticket was saved to a wallet with, by transaction number.
 */
data class SavedETicketIdentifier(
    val transactionNumber: String,
    val appleSerialNumber: String?,
    val googleJWT: String?,
    val googleObjectId: String?,
)

interface TicketStore {
    fun findIdentifiers(transactionNumber: String): List<SavedETicketIdentifier>

    fun saveIdentifier(identifier: SavedETicketIdentifier)
}
