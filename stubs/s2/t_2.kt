// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its FontStyle; only the members the app calls.
package s2

/** A font style by its code: 0 normal, 1 italic. */
class t_2(@JvmField val a: Int)
