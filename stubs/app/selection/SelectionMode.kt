// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its text SelectionMode (internal in foundation); only the members the app calls.
package app.selection

/** The order in which selectable texts are walked when a selection spans several of them. */
public enum class SelectionMode {
  Vertical,
  Horizontal
}
