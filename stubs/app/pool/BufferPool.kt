// Stand-in for a library type under another name that the copied MultiTypeWrapper names (R8-merged library code): only the members it uses.
package app.pool

/** Lends out byte arrays of at least the asked size and takes them back. */
class BufferPool {
    private val free = ArrayList<ByteArray>()

    @Synchronized
    fun get(type: Class<*>, size: Int): Any {
        require(type == ByteArray::class.java) { "Only byte arrays are pooled" }
        val index = free.indexOfFirst { it.size >= size }
        return if (index >= 0) free.removeAt(index) else ByteArray(size)
    }

    @Synchronized
    fun put(array: Any) {
        free.add(array as ByteArray)
    }
}
