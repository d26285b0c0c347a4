/*
 * Value holder for one leg of a journey: origin and destination names plus an optional list of
 * reserved seats per coach. Equality, hashing and text form are written by hand over all three
 * properties.
 */
package gartevio

import androidx.appcompat.widget.m_2
import app.ticket.TextFormats

 class GarteVioJourneyLeg(
	val originStationName: String,
	val destinationStationName: String,
	val formattedReservedSeatsByCoach: List<String>?,
) {

	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is GarteVioJourneyLeg) {
			return false
		}
		if (!(this.originStationName == other.originStationName)) {
			return false
		}
		if (!(this.destinationStationName == other.destinationStationName)) {
			return false
		}
		if (!(this.formattedReservedSeatsByCoach == other.formattedReservedSeatsByCoach)) {
			return false
		}
		return true
	}

	override fun hashCode(): Int {
		var resultx = this.originStationName.hashCode() * 31
		// m_2.a folds in the destination with the running value and 31; the seat list is then
		// added without a multiply, and null counts as 0.
		resultx = m_2.a(this.destinationStationName, resultx, 31)
		resultx = resultx + (if (this.formattedReservedSeatsByCoach != null) this.formattedReservedSeatsByCoach.hashCode() else 0)
		return resultx
	}

	override fun toString(): String {
		val bg = StringBuilder()
		bg.append("GarteVioJourneyLeg(originStationName=")
			.append(this.originStationName).append(", destinationStationName=")
			.append(this.destinationStationName).append(", formattedReservedSeatsByCoach=")
		// TextFormats.appendList writes the seat list, which may be null, followed by the closing
		// parenthesis.
		return TextFormats.appendList(bg, this.formattedReservedSeatsByCoach, ")")
	}
}
