/*
 * Serializable message record; no field has a default, so decoding fails when any is absent.
 */
package core.model.sytero

import kotlinx.serialization.Serializable

@Serializable
data class BookingMessage(
    val id : Int,
    val title : String,
    val message : String,
    val showBookingFormOnDismiss : Boolean,
    val isExtendedHorizonMessage : Boolean
)
