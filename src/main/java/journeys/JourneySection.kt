/*
 * Names the two sections of the journeys screen: upcoming and past.
 */
package journeys

enum class JourneySection {
    UPCOMING,
    PAST
}
