/*
 * Contract for fetching restriction data for outbound and inbound journeys, and for tracking which
 * journey direction to show and the last error code.
 */
package app.restrictions

import core.model.TorneNoResponse
import core.model.sytero.JourneyDirection

interface TorneNoProvider {
    suspend fun fetchTorneNo()

    fun getDirection(): JourneyDirection?
    fun getErrorCode(): Int

    fun setDirection(directionToShow: JourneyDirection)
    fun getInboundRestrictions(): TorneNoResponse?
    fun getOutboundRestrictions(): TorneNoResponse?
    fun clearDirection()
}
