/*
 * Lists three seat kinds: wheelchair space, companion seat and standard.
 */
package app.journey5

enum class SeatCategory {
    WHEELCHAIR_SPACE,
    COMPANION_SEAT,
    STANDARD
}
