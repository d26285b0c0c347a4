// Stand-in for a library class under a shrunk name (the cached value of a merged class of library
// code): only the members the app calls.
package n8

/** The value that FlowUtils.cached keeps once one has been made. */
class f_2
