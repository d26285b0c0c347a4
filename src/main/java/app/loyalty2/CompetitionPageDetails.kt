/*
 * Holds the eight non-null strings the competition view needs to render one competition.
 */
package app.loyalty2

data class CompetitionPageDetails(
    val title: String,
    val subtitle: String,
    val intro: String,
    val competitionDescription: String,
    val enterButtonText: String,
    val titleImage: String,
    val endDate: String,
    val competitionId: String
)
