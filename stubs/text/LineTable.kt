// Stand-in for a text-layout library's line table under a shrunk name (library internal):
// only the members the app calls.
package text

/** The lines of a text and, for each line, the offset at which it ends (sorted ascending). */
class LineTable(val lines: List<CharSequence>, val offsets: IntArray)
