// Stand-in for a library hashing helper under another name: the hash of a primitive value.
package hashing

object HashCodes {
    fun hash(value: Int): Int = value.hashCode()
}
