package app.booking

/**
 * A script HTML element.
 */
class ScriptTag : HtmlTag("script", 0)
