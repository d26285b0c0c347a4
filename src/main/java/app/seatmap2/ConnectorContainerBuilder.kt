/*
 * Builds a div with class connector-container that holds the left connector, then the backdrop
 * connector.
 */
package app.seatmap2

import app.booking.DivTag

val ConnectorContainerBuilder: DivTag.() -> Unit = {
    cssClass = "connector-container"
    addChild(LeftConnectorBuilder)
    addChild(BackdropConnectorBuilder)
}
