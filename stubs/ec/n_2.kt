// Stand-in for the data-transport library's CCT backend internals under shrunk names (private in the served library), as the copied CallbackDispatcher names them: only the members it uses.
package ec

import java.io.Reader
import org.json.JSONObject

/** A backend answer: [a] the milliseconds until the next request may be made. */
class n_2(@JvmField val a: Long) {
    companion object {
        @JvmStatic
        fun a(reader: Reader): n_2 = n_2(JSONObject(reader.readText()).optLong("nextRequestWaitMillis", 0L))
    }
}
