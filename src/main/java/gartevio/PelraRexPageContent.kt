/*
 * Carries the texts and title image for the ticket import screen, which GarteVioFetchJob builds
 * from CMS data and passes to GarteVioView.showPageContent. Only cashback may be null, which
 * happens when the ticket count is missing. Equality and hashing cover all nine properties in
 * declaration order, so a new property has to be added to equals, hashCode and toString together.
 */
package gartevio

import androidx.appcompat.widget.m_2
import text.StringUtils

 class PelraRexPageContent(
	val title: String,
	val journeyTitle: String,
	val creditDescription: String,
	val unknownCreditDescription: String,
	val termsAndConditionsMessage: String,
	val directBookingPromoTitle: String,
	val directBookingPromoMessage: String,
	val titleImageUrl: String,
	val cashback: String?,
) {

	/**
	 * Each property is compared with ==; cashback matches when both values are null or both hold
	 * equal strings.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) {
			return true
		}
		if (other !is PelraRexPageContent) {
			return false
		}
		if (!(this.title == other.title)) {
			return false
		}
		if (!(this.journeyTitle == other.journeyTitle)) {
			return false
		}
		if (!(this.creditDescription == other.creditDescription)) {
			return false
		}
		if (!(this.unknownCreditDescription == other.unknownCreditDescription)) {
			return false
		}
		if (!(this.termsAndConditionsMessage == other.termsAndConditionsMessage)) {
			return false
		}
		if (!(this.directBookingPromoTitle == other.directBookingPromoTitle)) {
			return false
		}
		if (!(this.directBookingPromoMessage == other.directBookingPromoMessage)) {
			return false
		}
		if (!(this.titleImageUrl == other.titleImageUrl)) {
			return false
		}
		if (!(this.cashback == other.cashback)) {
			return false
		}
		return true
	}

	/**
	 * The eight non-null strings are folded with the running value and 31, and cashback is added
	 * last without a multiply, counting as 0 when null.
	 */
	override fun hashCode(): Int {
		var resultx = this.title.hashCode() * 31
		resultx = m_2.a(this.journeyTitle, resultx, 31)
		resultx = m_2.a(this.creditDescription, resultx, 31)
		resultx = m_2.a(this.unknownCreditDescription, resultx, 31)
		resultx = m_2.a(this.termsAndConditionsMessage, resultx, 31)
		resultx = m_2.a(this.directBookingPromoTitle, resultx, 31)
		resultx = m_2.a(this.directBookingPromoMessage, resultx, 31)
		resultx = m_2.a(this.titleImageUrl, resultx, 31)
		resultx = resultx + (if (this.cashback != null) this.cashback.hashCode() else 0)
		return resultx
	}

	override fun toString(): String {
		val bc = StringBuilder()
		// The text starts with PageContent( rather than the class name.
		bc.append("PageContent(title=").append(this.title).append(", journeyTitle=")
			.append(this.journeyTitle).append(", creditDescription=")
			.append(this.creditDescription).append(", unknownCreditDescription=")
			.append(this.unknownCreditDescription).append(", termsAndConditionsMessage=")
			.append(this.termsAndConditionsMessage).append(", directBookingPromoTitle=")
			.append(this.directBookingPromoTitle).append(", directBookingPromoMessage=")
			.append(this.directBookingPromoMessage).append(", titleImageUrl=")
			.append(this.titleImageUrl).append(", cashback=")
		return StringUtils.appendEnd(bc, this.cashback, ")")
	}
}
