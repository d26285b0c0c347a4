/*
 * Gives a div the classes subline and dec; it is the slider's third child.
 */
package app.seatmap2

import app.booking.DivTag

val SublineDecrementBuilder: DivTag.() -> Unit = {
    cssClass = "subline dec"
}
