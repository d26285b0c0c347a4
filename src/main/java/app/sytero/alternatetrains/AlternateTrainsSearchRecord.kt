package app.sytero.alternatetrains

import app.sytero.SyteRoReason
import journey2.Journey2

/** Information about the last alternate train search. */
data class AlternateTrainsSearchRecord(
    val journey: Journey2,
    val searchReason: SyteRoReason
)
