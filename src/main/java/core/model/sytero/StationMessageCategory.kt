/*
 * Message categories, serialized through StationMessageCategorySerializer instead of the default
 * name-based enum encoding.
 */
package core.model.sytero

import kotlinx.serialization.Serializable
import app.sytero.StationMessageCategorySerializer

@Serializable(with = StationMessageCategorySerializer::class)
enum class StationMessageCategory {
    TRAIN,
    STATION,
    CONNECTION,
    MISC
}
