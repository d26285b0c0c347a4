/*
 * Declares the body element as an HtmlTag with id "body".
 */
package app.booking

class BODY : HtmlTag("body") {

}
