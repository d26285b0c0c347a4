package app.tickets

/**
 * The title may contain a newline; contentDescription is the single-line spoken form.
 */
data class ETicketHeaderSubtitle(
    // Fields used for display
    val title: String,
    // Fields used for screen reader
    val contentDescription: String,
)
