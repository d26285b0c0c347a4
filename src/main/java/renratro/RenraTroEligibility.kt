package renratro

/**
 * Whether a booked journey can be changed: now, not now (for example too close to departure), or
 * not at all (the reasons are shown).
 */
enum class RenraTroEligibility {
    AVAILABLE,
    UNAVAILABLE,
    INELIGIBLE,
}
