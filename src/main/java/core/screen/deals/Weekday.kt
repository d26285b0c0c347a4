package core.screen.deals

/** A departure/return day choice, displayed by its one-letter name. */
enum class Weekday(override val displayName: String, val abbr: String) : DisplayNamed {
    /**
     * Display names repeat (S, T), so tell days apart by the enum or abbr, never by displayName.
     */
    SUNDAY("S", "Sun"),
    MONDAY("M", "Mon"),
    TUESDAY("T", "Tue"),
    WEDNESDAY("W", "Wed"),
    THURSDAY("T", "Thu"),
    FRIDAY("F", "Fri"),
    SATURDAY("S", "Sat"),

}
