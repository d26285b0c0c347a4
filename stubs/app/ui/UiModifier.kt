// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its Modifier and Modifier.Node; only the members the app calls.
package app.ui

/** Decorates a piece of UI with behaviour. */
interface UiModifier {
    /** The part of a modifier that lives on while its UI element is shown. */
    abstract class Node
}
