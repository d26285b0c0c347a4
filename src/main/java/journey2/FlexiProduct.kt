/*
 * Immutable value type bundling a product's stations, display texts, validity flag and numeric
 * type codes; data-class equality, hashing and copy compare or carry every field.
 */
package journey2

/**
 * Several lists and strings are nullable, so callers must treat null apart from an empty list or
 * string.
 */
data class FlexiProduct(
    val productType: Int,
    val transactionNumber: String,
    val journeyNumber: Int,
    val utns: List<String>?,
    val startStation: String,
    val endStation: String,
    val validityInformation: String,
    val validityInformationContentDescription: String,
    val activationButtonText: String?,
    val ticketTypeBubbleText: String,
    val isCurrentlyValid: Boolean,
    val seatReservationBannerText: String,
    val fulfilment: Int,
    val appleSerialNumbers: List<String>?,
    val googleJWT: String?,
    val viewBookingTransactionNumber: String,
    val isThirdPartyImport: Boolean?
)
