/*
 * Gives a div the backdrop-coach-connector and right-connector classes; ConnectorContainerBuilder
 * adds it second.
 */
package app.seatmap2

import app.booking.DivTag

val BackdropConnectorBuilder: DivTag.() -> Unit = {
    cssClass = "backdrop-coach-connector right-connector"
}
