/*
 * Five departure windows; each shows its time range as its display name and keeps a shorter label
 * beside it.
 */
package core.screen.deals

enum class DepartureTimeSlot(@JvmField val timeRange: String, @JvmField val shortName: String) : DisplayNamed {
    EARLY("Midnight-6am", "Early"),
    MORNING("6am-10am", "Morning"),
    MIDDLE("10am-2pm", "Middle"),
    EVENING("2pm-7pm", "Evening"),
    NIGHT("7pm+", "Night");

    override val displayName: String get() {
        return this.timeRange
    }
}
