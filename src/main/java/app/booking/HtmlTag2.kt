package app.booking

/** Top level HTML tag */
class HtmlTag2 : XmlElement("html")
