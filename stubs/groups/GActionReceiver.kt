// Stand-in for a library class under a shrunk name (a flags holder of a merged class of library
// code): only the members the app calls.
package groups

/** A group of actions, told apart by [flags]. */
class GActionReceiver(val flags: Int)
