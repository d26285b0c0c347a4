package unit

/**
 * Reads the height of a size packed into a Long (width in the upper 32 bits, height in the
 * lower 32 bits).
 */
object SizeUtils {
    fun getHeight(size: Long): Int = (size and 0xFFFFFFFFL).toInt()

    fun heightOf(size: Long): Int = getHeight(size)
}
