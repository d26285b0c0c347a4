/*
 * Journey status enum that kotlinx.serialization encodes and decodes through
 * JourneyStatusSerializer instead of its generated enum serializer.
 */
package core.model.sytero

import kotlinx.serialization.Serializable
import app.sytero.JourneyStatusSerializer

@Serializable(with = JourneyStatusSerializer::class)
enum class JourneyStatus { NORMAL, DELAYED, CANCELLED, FULLY_RESERVED }
