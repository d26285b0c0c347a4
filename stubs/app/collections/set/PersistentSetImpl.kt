// Stand-in for a persistent-collections library set type that the first commit's copied collection code names: only what that code uses.
package app.collections.set

import app.collections.PersistentSet
import app.runtime.StateRegistry

/** The concrete persistent set of state entries. */
interface PersistentSetImpl : PersistentSet<StateRegistry.Entry>
