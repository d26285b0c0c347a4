package core.model

import kotlinx.serialization.Serializable

/**
 * Contains settings for generating calendar events.
 */
@Serializable
data class CalendarSettings(
    val noSeatingReservedText: String,
    val lnerFixed: CalendarTemplates,
    val lnerFlexible: CalendarTemplates,
    val nonLnerFixed: CalendarTemplates,
    val nonLnerFlexible: CalendarTemplates,
)
