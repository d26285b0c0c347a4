// Stand-in name: protobuf's ByteString under its shrunk name, reading through the real one.
package androidx.datastore.preferences.protobuf

class h_2(private val bytes: ByteString) {
    fun size(): Int = bytes.size()

    fun a(index: Int): Byte = bytes.byteAt(index)
}
