// Stand-in for an HTTP/2 transport library's priority frame under a shrunk name (library
// internal): only the members the app calls.
package transport

/** A frame changing a stream's priority. */
class PriorityFrame : protocol.Frame()
