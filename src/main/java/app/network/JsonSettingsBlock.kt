/*
 * Json settings: encode defaults, parse leniently, ignore unknown keys, coerce invalid input to
 * defaults.
 */
package app.network

import kotlinx.serialization.json.JsonBuilder

internal object JsonSettingsBlock : Function1<JsonBuilder, Unit> {
    override fun invoke(json: JsonBuilder) {
        json.encodeDefaults = true
        json.isLenient = true
        json.ignoreUnknownKeys = true
        json.coerceInputValues = true
    }
}
