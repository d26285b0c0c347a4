/*
 * Pairs an animated flag with an int value and offers two shared instances, STATIC and ANIMATED,
 * which are compared by value rather than by identity.
 */
package app.motion

// 文字動態模式：靜態或動畫
class TextMotion(val animated: Boolean, val value: Int) {
    companion object {
        val STATIC = TextMotion(false, 2)
        val ANIMATED = TextMotion(true, 1)
    }
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMotion) return false
        return value == other.value && animated == other.animated
    }
    override fun hashCode(): Int {
        // Boolean hashes are 1231 for true and 1237 for false, so STATIC hashes to 31*2+1237 =
        // 1299 and ANIMATED to 31*1+1231 = 1262.
        return 31 * value.hashCode() + animated.hashCode()
    }
    override fun toString(): String {
        // when compares with equals, so a new TextMotion(false, 2) prints Static, while any other
        // pair, such as (true, 2), prints Invalid.
        return when (this) {
            STATIC -> "TextMotion.Static"
            ANIMATED -> "TextMotion.Animated"
            else -> "Invalid"
        }
    }
}
