package app.util

import app.time.TimeUtils
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

/** The claims of a JWT, or null when it cannot be read. */
fun parseJwtPayload(token: String, logger: Any?): JsonObject? = PriceFormatter.parseJwtPayload(token, logger)

fun parseJsonObject(token: String, logger: Any?): JsonObject? = parseJwtPayload(token, logger)

/** The token's expiry from its "exp" claim (seconds since the epoch), or null without one. */
fun parseTokenExpiry(claims: JsonObject?, logger: Any?): TimeUtils? =
    claims?.get("exp")?.jsonPrimitive?.longOrNull?.let { TimeUtils(it * 1000) }
