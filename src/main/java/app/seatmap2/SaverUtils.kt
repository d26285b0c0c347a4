package app.seatmap2

import app.booking.BODY
import app.booking.HTML
import app.booking.HeadTag
import app.booking.StyleElement
import core.model.Direction

/**
 * Builds the seat-map page shown in the web view: the styles in the head, then the body with the
 * direction header, the coach connectors, the slider, the train template and the page script.
 */
class SaverUtils(val templateProvider: SeatMapTemplateProvider) {

    fun buildPage(template: String, direction: Direction): String =
        HTML("html").apply {
            addChild(HeadTag()) {
                addChild(StyleElement()) { templateProvider.getSeatMapStyles().addText() }
            }
            addChild(BODY(), BodyBuilder(direction, this@SaverUtils, template))
        }.renderToString()

    /** The words over the train: which way it travels. */
    fun directionText(direction: Direction): String = when (direction) {
        Direction.NORTHBOUND -> "Travelling north"
        Direction.SOUTHBOUND -> "Travelling south"
    }
}
