/*
 * Declares a tag named "style" by passing that name to HtmlTag.
 */
package app.booking

class StyleElement : HtmlTag("style")
