// Replacement of the app's HTTP backend for running and testing here: helpers that build JSON
// answers with the field names of the app's models, and the date-time forms the app reads.
package backend

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

internal val LONDON: ZoneId = ZoneId.of("Europe/London")

internal val backendJson = Json { ignoreUnknownKeys = true; isLenient = true; encodeDefaults = true }

private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSxxx")

/** The app reads date-times as ISO 8601 with milliseconds and an offset, e.g. 2025-03-01T07:00:00.000+00:00. */
internal fun iso(t: ZonedDateTime): String = t.withZoneSameInstant(LONDON).format(ISO)

internal fun isoDate(d: LocalDate): String = d.toString()

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(linkedMapOf(*pairs.map { it.first to el(it.second) }.toTypedArray()))

internal fun el(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to el(it.value) })
    is Iterable<*> -> JsonArray(v.map { el(it) })
    else -> JsonPrimitive(v.toString())
}

internal fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
internal fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.intOrNull
internal fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.booleanOrNull
internal fun JsonObject.objOrNull(key: String): JsonObject? = this[key] as? JsonObject
internal fun JsonObject.list(key: String): List<JsonElement> = (this[key] as? JsonArray) ?: emptyList()
internal fun JsonElement.strings(): List<String> = (this as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.contentOrNull } ?: emptyList()

internal suspend fun ApplicationCall.respondJson(body: JsonElement, status: HttpStatusCode = HttpStatusCode.OK) =
    respondText(body.toString(), ContentType.Application.Json, status)

/** Error bodies are the app's ErrorApiResponse: an "error" code and its "error_description". */
internal suspend fun ApplicationCall.respondError(status: HttpStatusCode, error: String, message: String = error) =
    respondJson(obj("error" to error, "error_description" to message), status)

/** Reads a JSON request body; an empty or invalid body gives an empty object. */
internal suspend fun ApplicationCall.jsonBody(): JsonObject {
    val text = receiveText()
    if (text.isBlank()) return JsonObject(emptyMap())
    return runCatching { backendJson.parseToJsonElement(text).jsonObject }.getOrElse { JsonObject(emptyMap()) }
}

internal fun JsonElement.asObject(): JsonObject = jsonObject
internal fun JsonElement.asArray(): JsonArray = jsonArray
internal fun JsonElement.text(): String? = (this as? JsonPrimitive)?.let { if (it is JsonNull) null else it.jsonPrimitive.content }
