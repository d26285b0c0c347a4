/*
 * Holds one shared DateTimeUtils; @JvmField exposes it to Java as a static field.
 */
package app.offers

import app.booking.DateTimeUtils

class OfferConstants {
    companion object Companion {
        @JvmField
        val instance: DateTimeUtils = DateTimeUtils()
    }
}
