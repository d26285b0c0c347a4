// Stand-in for a library marker interface under a shrunk name (implemented only by a merged
// class of library code; library not identifiable); it declares no members.
package app.maps.projection

/** A map projection transform. */
interface Transform
