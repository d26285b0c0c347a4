/*
 * Groups ten strings, two titles and eight messages, into one immutable value.
 */
package core.model

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails unless every key is present under its property
 * name.
 */
@Serializable
data class PelraRexErrorMessages(
    val errorTitle: String,
    val invalidBarcode: String,
    val invalidCtr: String,
    val journeyAlreadyImported: String,
    val outsideAllowedDateRange: String,
    val ticketCancelled: String,
    val lnerTicket: String,
    val noLnerLeg: String,
    val qrCodeErrorTitle: String,
    val qrCodeErrorMessage: String,
)
