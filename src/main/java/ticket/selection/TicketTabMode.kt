/*
 * Two tab layouts for ticket options: one combined section, or separate standard and first-class
 * tabs.
 */
package ticket.selection

enum class TicketTabMode {
    SINGLE_SECTION,
    SEPARATE_STANDARD_AND_FIRST_TABS
}
