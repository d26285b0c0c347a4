package app.model.codec

/**
 * Text paired with the description that accessibility services read out instead of the text.
 */
data class TextWithContentDescription(val text: String, val contentDescription: String)
