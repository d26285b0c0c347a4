package app.model.codec

/**
 * A device location in degrees.
 */
data class Coordinates(
    val latitude: Double,
    val longitude: Double
)
