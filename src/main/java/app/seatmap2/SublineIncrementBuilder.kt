/*
 * Gives a div the classes subline and inc; it is the slider's second child.
 */
package app.seatmap2

import app.booking.DivTag

val SublineIncrementBuilder: DivTag.() -> Unit = {
    cssClass = "subline inc"
}
