// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its TextStyle; only the members the app calls.
package n2

/** A text style, the compiled form of Compose's TextStyle: its span part [a] and paragraph part [b]. */
class u_2(@JvmField val a: o_2, @JvmField val b: k_2, @JvmField val c: Any?)
