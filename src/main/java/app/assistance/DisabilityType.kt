/*
 * Enumerates the disability and assistance needs a request can select; several can be chosen at
 * once, since AssistanceRequest holds them in a list.
 */
package app.assistance

enum class DisabilityType {
    WHEELCHAIR_PERMANENT,
    WHEELCHAIR_OCCASIONAL,
    LUGGAGE_ASSISTANCE,
    ELDERLY_PASSENGER,
    VISUALLY_IMPAIRED_GUIDE_DOG,
    VISUALLY_IMPAIRED_NO_GUIDE_DOG,
    VERBALLY_IMPAIRED,
    HARD_OF_HEARING,
    LEARNING_IMPAIRED,
    INVISIBLE,
    MOBILITY_IMPAIRED_RAMP,
    MOBILITY_IMPAIRED_NO_RAMP,
    SCOOTER_USER,
    OTHER
}
