// Stand-in for a persistent-collections library builder type that the first commit's copied collection code names: only what that code uses.
package app.collections.map

/** Builds a new [app.collections.PersistentMap] by changing a copy of one. */
interface MapBuilder
