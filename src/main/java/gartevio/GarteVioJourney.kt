/*
 * Value holder for one journey on the ticket import screen: stations, times, optional legs,
 * journey type, passenger counts and the hasLnerLeg flag. equals, hashCode and toString are
 * written out by hand over all nine properties in declaration order. A new property must therefore
 * be added to all three, or equal journeys could hash differently.
 */
package gartevio

import app.analytics2.AnalyticsEventName
import app.ui2.AssortedUtils
import core.model.shared.JourneyType
import core.model.shared.StationResponse

class GarteVioJourney(
	val originStation: StationResponse,
	val destinationStation: StationResponse,
	val departureDateTime: String?,
	val arrivalDateTime: String?,
	val legs: List<GarteVioJourneyLeg>?,
	val journeyType: JourneyType,
	val numberOfAdults: Int,
	val numberOfChildren: Int,
	val hasLnerLeg: Boolean,
) {

	/**
	 * Every property is compared with ==, so legs match when both are null or both lists hold
	 * equal GarteVioJourneyLeg items in the same order.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is GarteVioJourney) {
			return false
		}
		if (!(this.originStation == other.originStation)) {
			return false
		}
		if (!(this.destinationStation == other.destinationStation)) {
			return false
		}
		if (!(this.departureDateTime == other.departureDateTime)) {
			return false
		}
		if (!(this.arrivalDateTime == other.arrivalDateTime)) {
			return false
		}
		if (!(this.legs == other.legs)) {
			return false
		}
		if (!(this.journeyType == other.journeyType)) {
			return false
		}
		if (!(this.numberOfAdults == other.numberOfAdults)) {
			return false
		}
		if (!(this.numberOfChildren == other.numberOfChildren)) {
			return false
		}
		return this.hasLnerLeg == other.hasLnerLeg
	}

	/**
	 * Each property is folded into a running value with a factor of 31; a null string or null legs
	 * list counts as 0.
	 */
	override fun hashCode(): Int {
		var resultx = this.originStation.hashCode() * 31
		resultx = (this.destinationStation.hashCode() + resultx) * 31
		resultx = ((if (this.departureDateTime != null) this.departureDateTime.hashCode() else 0) + resultx) * 31
		resultx = ((if (this.arrivalDateTime != null) this.arrivalDateTime.hashCode() else 0) + resultx) * 31
		resultx = (resultx + (if (this.legs != null) this.legs.hashCode() else 0)) * 31
		resultx = (this.journeyType.hashCode() + resultx) * 31
		// The passenger counts are mixed in through AnalyticsEventName.combineHash, which takes
		// the count, the running value and 31.
		resultx = AnalyticsEventName.combineHash(this.numberOfAdults, resultx, 31)
		resultx = AnalyticsEventName.combineHash(this.numberOfChildren, resultx, 31)
		// The boolean adds 1 or 0 as the last step with no further multiply, so journeys differing
		// only in this flag hash exactly 1 apart.
		return resultx + (if (this.hasLnerLeg) 1 else 0)
	}

	override fun toString(): String {
		val bb = StringBuilder()
		bb.append("GarteVioJourney(originStation=").append(this.originStation)
			.append(", destinationStation=").append(this.destinationStation)
			.append(", departureDateTime=").append(this.departureDateTime)
			.append(", arrivalDateTime=").append(this.arrivalDateTime).append(", legs=")
			.append(this.legs).append(", journeyType=").append(this.journeyType)
			.append(", numberOfAdults=").append(this.numberOfAdults).append(", numberOfChildren=")
			.append(this.numberOfChildren).append(", hasLnerLeg=")
		// AssortedUtils.appendBoolAndString writes the flag and the closing parenthesis and
		// returns the finished string.
		return AssortedUtils.appendBoolAndString(bb, this.hasLnerLeg, ")")
	}
}
