package app.seatmap2

import app.booking.DivTag

/**
 * The left connector, added before BackdropConnectorBuilder.
 */
val LeftConnectorBuilder: DivTag.() -> Unit = {
    cssClass = "left-connector"
}
