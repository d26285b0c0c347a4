// Stand-in for an animation library's keyframe animations (Lottie's, generic in the served library) as the copied code names them: only what that code uses.
package animation

/** An animation over [keyframes]. */
abstract class KeyframeAnimation(val keyframes: List<Any?>)

/** An animation whose value does not change; [kind] tells what sort of value it holds. */
class StaticKeyframeAnimation(keyframes: List<Any?>, val kind: Int) : KeyframeAnimation(keyframes)

/** An animation whose value changes between its keyframes. */
class DynamicKeyframeAnimation(keyframes: List<Any?>) : KeyframeAnimation(keyframes)
