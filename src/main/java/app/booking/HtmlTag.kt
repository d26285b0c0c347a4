/*
 * Declares HTML and HtmlTag on XmlElement; HtmlTag reads and writes the "class" attribute and
 * appends DivTag children.
 */
package app.booking

class HTML(
    id: String
) : XmlElement(id) {

}

abstract class HtmlTag(id: String, level: Int = 0) : XmlElement(id) {
    var cssClass: String
        get() = attributes["class"]!!
        set(value) {
            attributes["class"] = value
        }

    fun div(init: XmlElement.() -> Unit) = addChild(DivTag(), init)

    fun addChild(init: DivTag.() -> Unit) = addChild(DivTag(), init)
}
