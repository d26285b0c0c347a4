package app.horizon

/**
 * Representation of a notification for display.
 */
data class HorizonDisplayNotification(
    val title: String,
    val icon: NotificationIcon,
    val isEligibleForCoj: Boolean,
    val description: String?,
    val isJourneyCancelled: Boolean,
    val timetableChangeBlock: TimetableChangeBlock?,
    val seatChangeBlocks: List<SeatChangeBlock>?,
)
