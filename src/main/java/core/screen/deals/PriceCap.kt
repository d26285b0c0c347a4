/*
 * Price caps for the deal filter, each with a display label and a pence limit; THE_CHEAPEST_PRICE
 * has no limit.
 */
package core.screen.deals

enum class PriceCap(val label: String) {
    THE_CHEAPEST_PRICE("the cheapest price"),
    UNDER_30("under £30"),
    UNDER_40("under £40"),
    UNDER_50("under £50"),
    UNDER_60("under £60"),
    UNDER_70("under £70"),
    UNDER_80("under £80"),
    UNDER_90("under £90"),
    UNDER_100("under £100");

    /**
     * Limits are in pence, so UNDER_30 gives 3_000, and null means no cap.
     */
    val maxPricePence: Int? get() = when (this) {
        THE_CHEAPEST_PRICE -> null
        UNDER_30 -> 3_000
        UNDER_40 -> 4_000
        UNDER_50 -> 5_000
        UNDER_60 -> 6_000
        UNDER_70 -> 7_000
        UNDER_80 -> 8_000
        UNDER_90 -> 9_000
        UNDER_100 -> 10_000
    }

    companion object {
        /**
         * Labels must match exactly, case included; an unknown label makes first throw
         * NoSuchElementException.
         */
        fun fromLabel(value: String): PriceCap = values().first { it.label == value }
    }
}
