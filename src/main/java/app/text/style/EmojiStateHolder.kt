/*
 * Holds one shared EmojiStateProvider, created on the object's first access.
 */
package app.text.style

object EmojiStateHolder {
    val instance: EmojiStateProvider = EmojiStateProvider()
}
