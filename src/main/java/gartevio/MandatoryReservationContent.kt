/*
 * Holds the three CMS texts for the mandatory reservation notice, which GarteVioFetchJob fills
 * from the page data and hands to GarteVioView.showMandatoryReservations. Equality, hashing and
 * toString are written by hand over the title, explanation and button text, in that order.
 */
package gartevio

import androidx.appcompat.widget.m_2
import text.StringUtils

class MandatoryReservationContent(
    val mandatoryReservationsTitle: String,
    val mandatoryReservationsExplanation: String,
    val mandatoryReservationsButton: String
) {

    /**
     * Identity returns true first; otherwise two instances are equal only when all three strings
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            if (other !is MandatoryReservationContent) {
                return false
            }
            if (!(this.mandatoryReservationsTitle == other.mandatoryReservationsTitle)) {
                return false
            }
            if (!(this.mandatoryReservationsExplanation == other.mandatoryReservationsExplanation)) {
                return false
            }
            if (!(this.mandatoryReservationsButton == other.mandatoryReservationsButton)) {
                return false
            }
            true
        }
    }

    /**
     * The title hash is multiplied by 31, m_2.a folds in the explanation with 31, and the button
     * hash is added last with no multiply.
     */
    override fun hashCode(): Int {
        var resultx = mandatoryReservationsTitle.hashCode() * 31
        resultx = m_2.a(mandatoryReservationsExplanation, resultx, 31)
        resultx = resultx + mandatoryReservationsButton.hashCode()
        return resultx
    }

    override fun toString(): String {
        val s = StringBuilder()
            .append("MandatoryReservationContent(mandatoryReservationsTitle=")
            .append(mandatoryReservationsTitle).append(", mandatoryReservationsExplanation=")
            .append(mandatoryReservationsExplanation).append(", mandatoryReservationsButton=")
        // StringUtils.appendEnd appends the button text and the closing parenthesis and returns
        // the string.
        return StringUtils.appendEnd(s, mandatoryReservationsButton, ")")
    }
}
