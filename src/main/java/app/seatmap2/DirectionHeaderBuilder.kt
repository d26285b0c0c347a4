package app.seatmap2

import app.booking.DivTag
import core.model.Direction

/**
 * The header over the train, naming the direction of travel.
 */
class DirectionHeaderBuilder(
    private val direction: Direction,
    private val htmlBuilder: SaverUtils,
) : (DivTag) -> Unit {
    override fun invoke(divTag: DivTag) {
        divTag.apply {
            cssClass = "direction-header ${direction.name.lowercase()}"
            htmlBuilder.directionText(direction).addText()
        }
    }
}
