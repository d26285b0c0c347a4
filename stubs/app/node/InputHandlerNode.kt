// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its input-handling modifier node; only the members the app calls.
package app.node

/** A UI node that handles input events sent to it. */
interface InputHandlerNode
