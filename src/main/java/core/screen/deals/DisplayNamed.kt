package core.screen.deals

/** Anything that presents a human-readable [displayName]. */
interface DisplayNamed {

    /**
     * Text shown for a filter option. Weekday and AccommodationOption implement it.
     */
    val displayName: String
}
