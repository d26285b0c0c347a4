// Stand-in for an internal type of the Lorrovia feedback SDK (not served): its JSON parsers by model
// class; only what the app's copies of the SDK code use.
package app.parser

import org.json.JSONObject
import kotlin.reflect.KClass

/** Turns a JSON object into a model. */
fun interface JsonParser {
    fun parse(json: JSONObject): Any?
}

object ParserRegistry {
    /** The parser of each model class; the SDK registers them when it starts. */
    val parsers: MutableMap<KClass<*>, JsonParser> = mutableMapOf()
}
