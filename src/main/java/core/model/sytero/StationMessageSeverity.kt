/*
 * Severity levels serialized by StationMessageSeveritySerializer; declaration order sets the
 * ordinals, so compareTo ranks NORMAL lowest and SEVERE highest.
 */
package core.model.sytero

import kotlinx.serialization.Serializable
import app.sytero.StationMessageSeveritySerializer

@Serializable(with = StationMessageSeveritySerializer::class)
enum class StationMessageSeverity {
    NORMAL,
    MINOR,
    MAJOR,
    SEVERE
}
