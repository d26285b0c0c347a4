package app.booking

/**
 * A div HTML element.
 */
class DivTag : HtmlTag("div", 0)
