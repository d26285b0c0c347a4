// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its animation value-to-vector converter; only the members the app calls.
package animation

/** Turns a value into the vector form that animations work on. */
interface Scalar {
    fun convertToVector(): (Any?) -> Any?
}
