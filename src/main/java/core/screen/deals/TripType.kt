/*
 * Trip types with lowercase labels; fromLabel lowercases its input before matching and throws when
 * nothing matches.
 */
package core.screen.deals

enum class TripType(val label: String) {
    RETURN("return"),
    SINGLE("single");

    companion object {
        fun fromLabel(value: String): TripType =
            values().first { it.label == value.lowercase() }
    }
}
