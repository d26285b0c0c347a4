/*
 * Fills an HTML body in a fixed order: the direction header, the connector container, the slider,
 * the header text, then a script tag filled by ScriptBuilder.
 */
package app.seatmap2

import app.booking.BODY as BodyTag
import app.booking.ScriptTag
import core.model.Direction

class BodyBuilder(
    private val direction: Direction,
    private val htmlBuilder: SaverUtils,
    private val headerText: String
) : (BodyTag) -> Unit {

    override fun invoke(bodyTag: BodyTag) {
        bodyTag.apply {
            addChild(DirectionHeaderBuilder(direction, htmlBuilder))
            addChild(ConnectorContainerBuilder)
            addChild(SliderBuilder)
            headerText.addText()
            addChild(ScriptTag(), ScriptBuilder(htmlBuilder))
        }
    }
}
