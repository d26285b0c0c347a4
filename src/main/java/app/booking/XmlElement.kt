/*
 * Renders a tree of elements as indented tag text. Each element writes its opening tag with its
 * attributes, then its children two spaces further in, then its closing tag. addChild configures a
 * child through its init block before attaching it, and addText attaches a TextNode. Children
 * render in the order they were added.
 */
package app.booking

import java.util.ArrayList
import java.util.HashMap

abstract class XmlElement(private val tagName: String) : TextAppender {
    private val children: ArrayList<TextAppender> = ArrayList()
    val attributes: HashMap<String, String> = hashMapOf()

    override fun append(indent: String, output: StringBuilder) {
        output
            .append(
                indent +
                    "<$tagName" +
                    with(StringBuilder()) {
                        for ((key, value) in attributes) {
                            // Attributes appear in HashMap iteration order rather than insertion
                            // order, and their values are written as given.
                            append(" $key=\"$value\"")
                        }
                        this
                    }.toString() +
                    ">\n"
            )

        children.forEach { it.append("$indent  ", output) }

        output.append("$indent</$tagName>\n")
    }

    fun <T : HtmlTag> addChild(
        child: T,
        init: T.() -> Unit
    ) {
        child.init()
        children.add(child)
    }

    /**
     * Rendering starts at the root with no indent. (Inside apply, append("", this) would call the
     * builder's own vararg append and render nothing.)
     */
    fun renderToString(): String = StringBuilder().also { append("", it) }.toString()

    fun String.addText() {
        children.add(TextNode(this))
    }

    override fun toString(): String = renderToString()
}
