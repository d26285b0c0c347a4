/*
 * Offers accommodation filter choices; each constant's display name is the label passed to its
 * constructor.
 */
package core.screen.deals

/**
 * Accommodation class filter option.
 */
enum class AccommodationOption(private val label: String) : DisplayNamed {
    FIRST_CLASS_ONLY("First class");

    override val displayName get() = label
}
