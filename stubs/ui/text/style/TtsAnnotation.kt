// Stand-in for a Jetpack Compose class under its shrunk compiled name (not a public name in the
// served Compose libraries): its TtsAnnotation; only the members the app calls.
package ui.text.style

/**
 * An annotation on a piece of text that tells screen readers how to speak it.
 */
abstract class TtsAnnotation
