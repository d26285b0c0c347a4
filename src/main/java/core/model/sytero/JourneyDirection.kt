/*
 * Both enum values are read and written through JourneyDirectionSerializer instead of the default
 * enum-name serialization.
 */
package core.model.sytero

import app.sytero.JourneyDirectionSerializer
import kotlinx.serialization.Serializable

/**
 * Direction of a journey.
 */
@Serializable(with = JourneyDirectionSerializer::class)
enum class JourneyDirection {
    OUTBOUND,

    INBOUND,
}
