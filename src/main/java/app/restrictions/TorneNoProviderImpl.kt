/*
 * Fetches restriction data for the outbound and inbound journeys at the same time, using tokens
 * and labels read from the fare selection state. fetchTorneNo clears earlier results and the error
 * code, then runs both fetches. Each fetch stores its data on success or writes the failure reason
 * into the shared errorCode. The chosen direction is held separately and a fetch does not reset
 * it.
 */
package app.restrictions

import core.model.TorneNoResponse
import core.model.sytero.JourneyDirection
import app.sytero.alternatetrains.AlternateTrainsView
import app.sytero.alternatetrains.FareSelectionState
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import app.booking.Logger2
import app.booking.ui.Result
import torneno.NetworkTorneNoRepository

class TorneNoProviderImpl(
        private val repository: NetworkTorneNoRepository,
        fareSelectionState: FareSelectionState
) : TorneNoProvider {
    private var outboundRestrictions: TorneNoResponse? = null
    private var inboundRestrictions: TorneNoResponse? = null

    /**
     * Zero after a reset. A nonzero value comes from a failed fetch or from missing outbound
     * input. Both fetches write here, so the failure that finishes last wins.
     */
    private var errorCode: Int = 0
    private var direction: JourneyDirection? = null
    private val session: AlternateTrainsView = fareSelectionState
    private val logger = Logger2("TorneNoProvider")

    private suspend fun fetchInboundData() {
        val disclaimer: String? = session.getDisclaimer()
        val outboundToken: String? = session.getSelectedJourney()?.journeyOptionToken
        // Missing inbound input just skips the fetch without setting an error, so
        // inboundRestrictions stays null.
        if (disclaimer == null || outboundToken == null) {
            return
        }
        when (val result = repository.fetchTorneNo(disclaimer, outboundToken)) {
            is Result.Success -> inboundRestrictions = result.data
            is Result.Failure -> errorCode = result.reason
        }
    }

    private suspend fun fetchOutboundData() {
        val disclaimer: String? = session.getTicketLabel()
        val outboundToken: String? = session.getOutboundJourney()?.journeyOptionToken

        // Unlike the inbound case, missing outbound input counts as an error.
        if (disclaimer == null || outboundToken == null) {
            logger.logException(IllegalStateException("OutboundTicketOptionToken was null"))
            errorCode = 4
            return
        }
        when (val result = repository.fetchTorneNo(disclaimer, outboundToken)) {
            is Result.Success -> outboundRestrictions = result.data
            is Result.Failure -> errorCode = result.reason
        }
    }

    override fun getDirection() = direction
    override fun getErrorCode() = errorCode

    override fun setDirection(directionToShow: JourneyDirection) {
        direction = directionToShow
    }

    override fun getInboundRestrictions() = inboundRestrictions
    override fun getOutboundRestrictions() = outboundRestrictions

    override suspend fun fetchTorneNo() {
        coroutineScope {
            // These are reset before the jobs start, so results from an earlier fetch do not
            // survive a later failed one.
            outboundRestrictions = null
            inboundRestrictions = null
            errorCode = 0

            val inboundJob = async { fetchInboundData() }
            val outboundJob = async { fetchOutboundData() }
            // coroutineScope waits for both children, so every result is set once fetchTorneNo
            // returns.
            outboundJob.join()
            inboundJob.await()
        }
    }

    override fun clearDirection() {
        direction = null
    }
}
