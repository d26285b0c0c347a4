/*
 * Wraps one mutable list that serves in several roles: as keyframes for an animation, as an
 * integer max-heap with insert and removeMin, as trim paths applied to a Path, and as quirks
 * searched by class. Each role casts the elements to the type it expects, so an instance is used
 * with one kind of element. The heap is kept in level order, with the children of index i at 2i+1
 * and 2i+2.
 */
package app.ui2

import android.graphics.Path
import animation.DynamicKeyframeAnimation
import animation.KeyframeAnimation
import animation.StaticKeyframeAnimation
import com.airbnb.lottie.animation.content.TrimPathContent
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation
import androidx.camera.core.impl.Quirk
import model.KeyframedValue
import com.airbnb.lottie.utils.Utils as PathUtils
import com.airbnb.lottie.value.Keyframe

class IntHeap : KeyframedValue {
    @JvmField
    val items: MutableList<Any?>

    constructor(capacity: Int) {
        items = if (capacity != 4) ArrayList() else ArrayList()
    }

    // Kinds 1 and 3 keep the given list, every other kind works on a copy
    constructor(list: MutableList<Any?>, canMutate: Int) {
        items = if (canMutate != 1) {
            if (canMutate != 3) ArrayList(list) else list
        } else {
            list
        }
    }

    override fun createAnimation(): KeyframeAnimation {
        val list = items
        // Only the first keyframe decides which animation is built, and an empty list throws.
        return if ((list[0] as Keyframe<*>).isStatic()) {
            StaticKeyframeAnimation(list, 1)
        } else {
            DynamicKeyframeAnimation(list)
        }
    }

    override fun getKeyframes(): List<Any?> = items

    override fun isStatic(): Boolean {
        val list = items
        return (list.size == 1) && (list[0] as Keyframe<*>).isStatic()
    }

    /**
     * Adds a value to the max-heap unless it equals the first or the last stored value.
     */
    fun insert(`val`: Int) {
        val list = items
        // The value is skipped only if it equals the root or the last element; for example,
        // inserting 5 into [9,5,7] gives [9,5,7,5].
        if (list.isEmpty() || (list[0] as Number).toInt() != `val` && (list[list.size - 1] as Number).toInt() != `val`) {
            var i = list.size
            list.add(`val`)
            while (i > 0) {
                // (i+1)/2-1 is the parent index, so i = 4 gives 1; each smaller parent moves down
                // one level until the new value fits.
                val p = (i + 1 ushr 1) - 1
                val pv = (list[p] as Number).toInt()
                if (`val` <= pv) break
                list[i] = pv
                i = p
            }
            list[i] = `val`
        }
    }

    fun applyToPath(outPath: Path) {
        val list = items
        // Trim paths are applied from last to first, and null or hidden entries are skipped.
        for (index in list.indices.reversed()) {
            val trimPath = list[index] as TrimPathContent?

            if (trimPath != null && !trimPath.hidden) {
                // Start and end are turned from percentages into fractions, and the offset from
                // degrees into a fraction of a turn.
                PathUtils.applyTrimPathIfNeeded(
                    outPath,
                    trimPath.start.floatValue() / 100.0f,
                    trimPath.end.floatValue() / 100.0f,
                    trimPath.offset.floatValue() / 360.0f
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun containsType(c: Class<*>): Boolean {
        for (content in items as List<Quirk>) {
            // Matches the class or any subclass of it, while findByType needs the exact runtime
            // class.
            if (c.isAssignableFrom(content.javaClass)) {
                return true
            }
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    fun findByType(c: Class<*>): Quirk? {
        for (content in items as List<Quirk>) {
            if (content.javaClass == c) {
                return content
            }
        }
        return null
    }

    /**
     * Removes the top (largest) value of the heap together with all its duplicates and returns it.
     */
    fun removeMin(): Int {
        require(items.size > 0) { "Set is empty" }

        val list = items
        val result = (list[0] as Number).toInt()
        // The pop repeats while the root still equals the removed value, so every copy goes; for
        // example, [9,9,4] returns 9 and leaves [4].
        while (list.isNotEmpty() && (list[0] as Number).toInt() == result) {
            // The last element moves to the root before the sift down, and a single remaining
            // element is simply removed.
            list[0] = list.last()
            list.removeAt(list.size - 1)

            val n = list.size
            val half = list.size ushr 1
            var i = 0
            while (i < half) {
                val lv = (list[i] as Number).toInt()
                val ri = (i + 1) * 2
                val li = ri - 1
                val lc = (list[li] as Number).toInt()

                // If the right child is larger than the left, it alone is compared with the
                // parent; on a tie, the left child is the one compared.
                if (ri < n) {
                    val rv = (list[ri] as Number).toInt()
                    if (rv > lc) {
                        if (rv > lv) {
                            list[i] = rv
                            list[ri] = lv
                            i = ri
                            continue
                        }
                        break
                    }
                }
                if (lc <= lv) break
                list[i] = lc
                list[li] = lv
                i = li
            }
        }
        return result
    }
}

private val TrimPathContent.hidden: Boolean get() = isHidden

private fun BaseKeyframeAnimation<*, Float>.floatValue(): Float = value
