/*
 * Carries the initial modal's texts, its image, and the import cutoff as both days and a formatted
 * date.
 */
package app.aldadex

data class PelraRexInitialModalPageDetails (val title: String, val subtitle: String, val explanationText: String, val perksCreditBenefitText: String, val dateExplanationText: String, val image: String, val importUpTillDaysInPast: Int, val importOnOrAfterDate: String)
