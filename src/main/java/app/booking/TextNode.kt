/*
 * Renders a fixed text as one indented line ending in a newline.
 */
package app.booking

class TextNode(private val text: String) : TextAppender {
    override fun append(
        indent: String,
        output: StringBuilder
    ) {
        output.append("$indent$text\n")
    }
}
