package app.sytero.synorio

/**
 * Times are offset-adjusted by SynorioJourneyMapper. The type fields hold display labels.
 */
class SynorioJourney(
    val originName: String,
    val destinationName: String,
    val departureTime: Double,
    val departureTimeType: String,
    val journeyType: String,
    val returnTime: Double,
    val returnTimeType: String,
    val adults: Int,
    val children: Int
)
