// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its AnimationVector; only the members the app calls.
package animation

/** An animation value as its vector components. */
class VectorValue(val components: FloatArray) {
    fun copy(): VectorValue = VectorValue(components.copyOf())
}
