// Stand-in for an animation library's animatable-value type (Lottie's AnimatableValue, generic in the served library) as the copied code names it: only what that code uses.
package model

import animation.KeyframeAnimation

/** A value animated over keyframes. */
interface KeyframedValue {
    fun createAnimation(): KeyframeAnimation

    fun getKeyframes(): List<Any?>

    fun isStatic(): Boolean
}
