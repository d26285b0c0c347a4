/*
 * Cursor over ticket-and-direction items, with stepping, end checks and selection clearing.
 */
package app.pelrarex

interface ListNavigator {
    fun next()
    fun previous()
    fun clearSelection()
    val current: TicketResponseAndDirection?
    val isFirst: Boolean
    val isLast: Boolean
    fun setItems(items: ArrayList<TicketResponseAndDirection>)
}
