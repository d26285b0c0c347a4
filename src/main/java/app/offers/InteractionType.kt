/*
 * Lists the two interaction kinds an offer can record: delivery and click.
 */
package app.offers

enum class InteractionType {
    DELIVERY,
    CLICK
}
