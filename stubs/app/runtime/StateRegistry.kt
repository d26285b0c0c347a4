// Stand-in for a Compose runtime internal type that the first commit's copied collection code names: only what that code uses.
package app.runtime

/** Registry of state objects; [Entry] is one registered state. */
class StateRegistry {
    interface Entry
}
