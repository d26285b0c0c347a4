package app.util

import app.network.JsonSettingsBlock
import kotlinx.serialization.json.Json

object SerializationHelper {
    /** The app's JSON settings: unknown keys skipped, lenient input, defaults written. */
    fun json(): Json = Json(builderAction = JsonSettingsBlock)
}
