/*
 * Declares one suspending call that enters a competition by a nullable code and returns a Result
 * of Unit.
 */
package app.competition

import app.booking.ui.Result

interface CompetitionService {
    suspend fun enterCompetition(competitionCode: String?): Result<Unit>
}
