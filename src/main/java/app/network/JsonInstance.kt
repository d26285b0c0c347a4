package app.network

import kotlinx.serialization.json.Json

/**
 * A shared instance with the same settings as getJsonConverter().
 */
val json: Json = Json(builderAction = JsonSettingsBlock)
