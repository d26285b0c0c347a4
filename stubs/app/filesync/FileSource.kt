// Stand-in for a library's file source under a shrunk name (library internal, called only by the
// merged callback class): only the members the app calls.
package app.filesync

/** Where a relayed file comes from. */
interface FileSource
