// Stand-in for Jetpack Compose's packed integer offset under another name: x in the high half, y in the low half.
package offsets

object IntOffsetBits {
    fun y(offset: Long): Int = (offset and 0xFFFFFFFFL).toInt()
}
