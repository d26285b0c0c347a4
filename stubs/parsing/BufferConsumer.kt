// Stand-in for a ktor internal under a shrunk name (internal in the served ktor):
// its query-string parser lambda; only the members the app calls.
package parsing

import io.ktor.http.ParametersBuilder

/** Appends each parsed name and its values to [target]. */
class BufferConsumer(private val target: ParametersBuilder) : (String, List<String>) -> Unit {
    override fun invoke(name: String, values: List<String>) {
        target.appendAll(name, values)
    }
}
