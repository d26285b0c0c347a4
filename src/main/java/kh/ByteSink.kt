package kh

/** Compiled-form name kept from its caller (app.text.style.ResultHolder): where encoded entries are written. */
interface ByteSink {
    fun writeShort(value: Int)
    fun writeInt(value: Int)
    fun writeBytes(bytes: ByteArray, offset: Int, length: Int)
}
