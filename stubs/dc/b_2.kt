// Stand-in for the data-transport library's CCT backend internals under shrunk names (private in the served library), as the copied CallbackDispatcher names them: only the members it uses.
package dc

import java.io.Writer
import java.net.URL

/** Sends batches of log events: [a] encodes them, [g] is the read timeout in milliseconds. */
class b_2(@JvmField val a: Encoder, @JvmField val g: Int) {
    fun interface Encoder {
        fun encode(payload: Any?, writer: Writer)
    }

    /** One request: [a] where it goes, [b] its payload, [c] the API key if any. */
    class a_2(@JvmField val a: URL, @JvmField val b: Any?, @JvmField val c: String?)

    /** The answer: its status [code], a redirect [a] and when the next request may be made. */
    class b_3(@JvmField val code: Int, @JvmField val a: URL?, @JvmField val nextRequestMillis: Long)
}
