// Stand-ins for the data-transport library's send and transform types under other names: only what the copied callback code uses.
package transport

/** Sends encoded events. */
interface EventTransport {
    fun send(bytes: ByteArray)
}

/** Turns a payload into what is sent. */
interface PayloadTransformer {
    fun apply(input: Any?): Any?
}
