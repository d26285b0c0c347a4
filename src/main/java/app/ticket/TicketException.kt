/*
 * Exception for the ticket flow whose message comes from fixed text, a template or an integer
 * code; no code is stored on the exception, only used to pick the message.
 */
package app.ticket

import app.analytics2.AnalyticsEventName
import java.util.ArrayList

class TicketException : Exception {
    constructor(message: String, cause: SecurityException) : super(message, cause)

    constructor(message: String) : super(message, null)

    constructor() : super("eTicket wallet not available (reason: GOOGLE_PAY_TOKEN_NULL)")

    constructor(cause: Throwable, code: Int) : super("Illegal input", cause)

    constructor(ids: ArrayList<*>) : super("MelriBex opt in failed for ids: $ids")

    /**
     * Codes 7 and 13 wrap the message in a template, e.g. code 13 with "text/x" gives "Bad
     * Content-Type format: text/x"; any other code keeps the message unchanged.
     */
    constructor(message: String, code: Int) : super(
        when (code) {
            7 -> "Promotion field '$message' expected in local storage, but is null"
            13 -> "Bad Content-Type format: $message"
            else -> message
        }
    )

    /**
     * Codes 6, 8, 9 and 10 have their own text; every other code, including 0, gets the
     * attestation message.
     */
    constructor(code: Int) : super(
        when (code) {
            6 -> "Web view closed without completing payment"
            8 -> "No more ticket responses to iterate to"
            9 -> "Ticket responses must be set before getting them"
            10 -> "This is a test"
            else -> "Server rejected attestation token"
        }
    )

    constructor(cause: Throwable) : super("Request failed: $cause", cause)

    /**
     * Passes code 16, which is neither 7 nor 13, so the text built by appendAndBuild becomes the
     * message unchanged.
     */
    constructor(message: String, size: Int, available: Int) : this(
        AnalyticsEventName.appendAndBuild(
            StringBuilder("Not enough free space to write ").append(message).append(" of ").append(size)
                .append(" bytes, available "),
            available,
            " bytes."
        ),
        16
    )
}
