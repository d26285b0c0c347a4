/*
 * Known train names with display strings, serialized through a custom serializer rather than
 * kotlinx's default enum encoding.
 */
package core.model

import app.booking.ui.TrainNameSerializer
import kotlinx.serialization.Serializable

@Serializable(TrainNameSerializer::class)
enum class TrainName(val displayName: String) {
    AZUMA5("Azuma5"),
    AZUMA9("Azuma9"),
    AZUMA10("Azuma10"),
    ELECTRIC("Electric"),
    UNRECOGNISED("Unrecognised"),
}
