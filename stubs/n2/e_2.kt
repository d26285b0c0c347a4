// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its MultiParagraph; only the members the app calls.
package n2

/**
 * Paragraphs laid out one under the other (the compiled name of Compose's MultiParagraph): [h]
 * holds one [h_2] per paragraph, from the top.
 */
class e_2(@JvmField val h: List<h_2>)
