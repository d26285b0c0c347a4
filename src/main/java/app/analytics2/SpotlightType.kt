/*
 * Enumerates five spotlight kinds as plain constants with no data attached.
 */
package app.analytics2

enum class SpotlightType {
    COJUpgradeSpotlight,
    COJPerksUpgradeSpotlight,
    COJLaterSpotlight,
    COJEarlierSpotlight,
    COJGenericFlexingSpotlight
}
