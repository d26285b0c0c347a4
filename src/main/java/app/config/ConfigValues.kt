package app.config

import app.config2.Platform
import java.net.URI

/** The host of a configured base URL, read again on each call. */
class HostConfig(private val url: () -> String) {
    fun value(): String = URI(url()).host.orEmpty()
}

/** A configured link. */
data class LinkConfig(val url: String)

/** Where the details of one booking are shown. */
data class BookingDetails(val detailLink: String)

/** The web pages' base URL and the domain that their auth cookie is set for. */
data class WebConfig(val baseUrl: String, val cookieDomain: String) {
    /** The payments pages' host, that the payments auth cookie is set for. */
    val paymentsCookieDomain: String get() = URI(baseUrl).host.orEmpty()
}

/** The platform that the tracking opt-in prompt is shown on. */
data class TrackingPromptConfig(val platform: Platform)

/** Whether the home screen alert prompts the user to reserve seats. */
class ReservationConfig(private val reservationPrompt: Boolean?) {
    fun isReservationPrompt(): Boolean? = reservationPrompt
}

/** Whether plain-http (cleartext) pages may be loaded, as the configured API base URL uses it. */
data class NetworkSettings(val allowCleartext: Boolean)
