/*
 * Modes of transport that a journey leg can use, from buses and trains to walks and platform
 * changes; kotlinx serialization reads and writes them through a custom serializer instead of the
 * default enum-name form.
 */
package core.model.shared

import app.model.codec.JourneyLegTravelModeSerializer
import kotlinx.serialization.Serializable

@Serializable(with = JourneyLegTravelModeSerializer::class)
enum class LegTravelMode {
    BUS,
    SCHEDULED_BUS,
    REPLACEMENT_BUS,
    TRAIN,
    FERRY,
    WALK,
    UNDERGROUND,
    TAXI,
    METRO,
    TRAMLINK,
    PLATFORM_CHANGE,
    CHECK_IN_TIME,
    HOVERCRAFT,
    TRANSFER,
    TRAM,
    DLR,
    LU,
    DLR_LU,
    WALK_TUBE,
    WALK_DLR,
    WALK_TUBE_DLR,
    CHANGE,
    UNKNOWN
}
