// Stand-in for Firebase datatransport's SynchronizationException (a runtime internal) under a
// shrunk name: thrown when a section cannot get the event store's lock.
package app.callbacks2

class DispatchException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
