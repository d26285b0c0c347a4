// Stand-in for a library class under its shrunk merged name (its members are not called by the
// app): the type only.
package parts

/** One of the two containers held by a merged holder. */
interface Container
