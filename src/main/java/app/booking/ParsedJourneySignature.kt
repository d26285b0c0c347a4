package app.booking

import app.time.TimeUtils

/**
 * Simple struct to collect the bits of journey data parsed from a journey signature.
 */
data class ParsedJourneySignature(
    val originCrsOrNlc: String,
    val destinationCrsOrNlc: String,
    val departureDateTime: TimeUtils?,
    val arrivalDateTime: TimeUtils?
)
