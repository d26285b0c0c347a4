// Stand-in for a Facebook SDK internal, not public in the served SDK:
// its event sorter guarded by its crash shield; only the members the app calls.
package app.eventsort

/** Sorts events by their own order; its failures are guarded under this class. */
class EventSorter
