/*
 * Plain Exception subclass that carries only a message, with no cause.
 */
package app.booking.ui

class TicketingException(message: String) : Exception(message)
