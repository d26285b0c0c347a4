// Stand-in for an HTTP/2 transport library's diagnostic metadata builder under a shrunk name
// (library internal): only the members the app calls.
package diagnostics

/** Diagnostic notes of a call, one [parts] entry per contributor. */
class Metadata {
    val parts: MutableList<String> = ArrayList()
}
