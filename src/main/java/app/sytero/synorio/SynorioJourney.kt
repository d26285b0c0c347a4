package app.sytero.synorio

import app.time.TimeUtils

/**
 * Times are offset-adjusted by SynorioJourneyMapper. The type fields hold display labels.
 */
class SynorioJourney(
    val originName: String,
    val destinationName: String,
    val departureTime: TimeUtils,
    val departureTimeType: String,
    val journeyType: String,
    val returnTime: TimeUtils,
    val returnTimeType: String,
    val adults: Int,
    val children: Int
)
