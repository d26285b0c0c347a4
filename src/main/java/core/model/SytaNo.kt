/*
 * Serializable ticket record for one journey number, whose pdfUrl, pkpassUrl and googlePayToken
 * fields are null unless supplied.
 */
package core.model

import kotlinx.serialization.Serializable

@Serializable
data class SytaNo(
    val journeyNumber: Int,
    val eTicketName: String,
    val eTicketUtn: String,
    val pdfUrl: String? = null,
    val pkpassUrl: String? = null,
    val googlePayToken: String? = null,
)
