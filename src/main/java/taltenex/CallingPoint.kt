/*
 * Describes one stop on a journey for display: station, scheduled and real times, status and
 * optional stop type text. Equality, hashing and the string form are written out by hand over
 * those same five fields, in the same order. Two instances with matching fields are therefore
 * equal and hash alike.
 */
package taltenex

import core.model.sytero.JourneyStatus

class CallingPoint(
    val station: String,
    val scheduledTime: String,
    val realTime: String,
    val status: JourneyStatus,
    val stopTypeText: String?
) {

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        } else {
            // Starting from false means any argument that is not a CallingPoint, including null,
            // returns false.
            var result = false
            if (obj is CallingPoint) {
                // Fields are checked in declaration order, and the first mismatch leaves result
                // false.
                if (this.station != obj.station) {
                    result = false
                } else if (this.scheduledTime != obj.scheduledTime) {
                    result = false
                } else if (this.realTime != obj.realTime) {
                    result = false
                } else if (this.status != obj.status) {
                    result = false
                } else if (this.stopTypeText != obj.stopTypeText) {
                    result = false
                } else {
                    result = true
                }
            }
            return result
        }
    }

    override fun hashCode(): Int {
        // Each field is folded in with multiplier 31, in the same order as equals, so equal points
        // always share a hash.
        var result = this.station.hashCode()
        result = result * 31 + this.scheduledTime.hashCode()
        result = result * 31 + this.realTime.hashCode()
        // The fold ends as (((station·31+scheduled)·31+real)·31+status)·31+stopType, with a null
        // stopTypeText adding 0.
        return (result * 31 + this.status.hashCode()) * 31 + (if (this.stopTypeText != null) this.stopTypeText.hashCode() else 0)
    }

    override fun toString(): String {
        // The output reads like CallingPoint(station=…, stopTypeText=null), with a null stop type
        // printed as the text null.
        val builder = StringBuilder("CallingPoint(station=")
        builder.append(this.station)
        builder.append(", scheduledTime=")
        builder.append(this.scheduledTime)
        builder.append(", realTime=")
        builder.append(this.realTime)
        builder.append(", status=")
        builder.append(this.status)
        builder.append(", stopTypeText=")
        builder.append(this.stopTypeText)
        builder.append(")")
        return builder.toString()
    }
}
