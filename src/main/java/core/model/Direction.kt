/*
 * Two-valued direction whose serialized form comes from DirectionSerializer rather than the
 * default enum-name encoding.
 */
package core.model

import kotlinx.serialization.Serializable
import app.booking.ui.DirectionSerializer

@Serializable(with = DirectionSerializer::class)
enum class Direction {
    NORTHBOUND,
    SOUTHBOUND,
}
