// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its FontSynthesis; only the members the app calls.
package s2

/** Which font styles may be synthesized, by code (0 none, 1 all). */
class u_2(@JvmField val a: Int)
