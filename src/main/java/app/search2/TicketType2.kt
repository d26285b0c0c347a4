/*
 * Ticket types; buildFormState uses RETURN when none is stored.
 */
package app.search2

enum class TicketType2 {
    RETURN,
    OPEN_RETURN,
    SINGLE
}
