/*
 * Declares the HTML head element as an HtmlTag named "head".
 */
package app.booking

class HeadTag : HtmlTag("head", 1)
