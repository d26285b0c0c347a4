package app.journey5

import app.obvivio.ObviVioData

interface ActionCardBuilder {
    /**
     * The result may be null, so callers must allow for no card.
     */
    public abstract fun buildActionCard(legs: ArrayList<JourneyLegActionCardData>, reservationOnlyJourneys: List<ReservationOnlyJourneyWithTransaction>, primaryText: String, secondaryText: String): ObviVioData?
}
