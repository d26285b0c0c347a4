/*
 * Gives a div the CSS class "line"; SliderBuilder adds it first.
 */
package app.seatmap2

import app.booking.DivTag

val LineDivBuilder: DivTag.() -> Unit = {
    cssClass = "line"
}
