/*
 * Builds the progress-bar slider div, holding a line, an increment subline and a decrement
 * subline, in that order.
 */
package app.seatmap2

import app.booking.DivTag

val SliderBuilder: DivTag.() -> Unit = {
    cssClass = "slider"
    attributes["id"] = "progress-bar"
    addChild(LineDivBuilder)
    addChild(SublineIncrementBuilder)
    addChild(SublineDecrementBuilder)
}
