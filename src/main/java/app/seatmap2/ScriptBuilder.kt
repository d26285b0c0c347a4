/*
 * Marks a script tag as JavaScript and fills it with the seat map script from the template
 * provider of SaverUtils.
 */
package app.seatmap2

import app.booking.ScriptTag

class ScriptBuilder(private val htmlBuilder: SaverUtils) : (ScriptTag) -> Unit {
    override fun invoke(scriptTag: ScriptTag) {
        scriptTag.apply {
            attributes["type"] = "text/javascript"
            htmlBuilder.templateProvider.getSeatMapScript().addText()
        }
    }
}
