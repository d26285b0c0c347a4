/*
 * Fetches live data for the given legs and turns each non-error response into a JSON cache entry
 * holding the response, the fetch time and, when cached transactions exist, the start time of the
 * matching journey. The fresh entries are merged over the entries already stored, with fresh ones
 * winning on a shared id. The code then compares each fetched status with the stored one, and
 * sends an analytics event for every new or changed status whose leg matches a purchased
 * transaction. The analytics step must run before the merged map is saved, because that comparison
 * needs the previous cache. On fetch failure it logs the reason, leaves the cache as it is and
 * still notifies the delegates.
 */
package app.journey5

import app.analytics2.AnalyticsEvent
import app.analytics2.toLogMessage
import app.booking.journeySignature
import app.booking.DateTimeUtils
import journeys.JourneyProviderImpl
import app.booking.ui.Result
import app.cache.CachedObviVioData
import app.network.getJsonConverter
import core.model.CachedObviVioDataResponse
import core.model.ObviVioDataResponse
import core.model.ObviVioDataStatus
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Keeps no state of its own; the fetch source, clock, transaction cache, config repository, logger
 * and analytics are all reached through the provider.
 */
class LiveUpdateCoroutine(private val journeyProvider: JourneyProviderImpl, ) {

    /**
     * The legs go unchanged to fetchObviVioData, and every later step depends on whether that call
     * returns Success or Failure.
     */
    suspend fun invokeSuspend(legs: List<String>) {
        val fetchResult = journeyProvider.timeSource.fetchObviVioData(legs)
        when (fetchResult) {
            is Result.Success -> {
                val responses = fetchResult.data
                // Taken once before the mapping, so every entry cached from this fetch carries the
                // same fetch time.
                val currentTimeMs = journeyProvider.clock.now().unixMillisDouble
                // Error responses map to null and are dropped, so they never overwrite an earlier
                // cached entry for that id; if one fetch holds two responses with the same id,
                // toMap keeps the later one.
                val cachedResponses = responses.mapNotNull {
                    if(it.status != ObviVioDataStatus.ERROR) {
                        // The start time is found only when a cached transaction response exists,
                        // using findJourney with the rules from mapCachedLiveJourneys; with no
                        // transactions, or no matching journey, startTime is stored as null.
                        it.obviVioId to getJsonConverter().encodeToString(
                            CachedObviVioDataResponse(it.obviVioId, it, currentTimeMs, journeyProvider.cachedData?.transactionResponse?.let { provider -> val serviceChangeRules =
                                journeyProvider.mapCachedLiveJourneys(provider
                                )
                                journeyProvider.responseMapper.findJourney(provider, it.obviVioId, serviceChangeRules)
                            }?.startTime, it.status)
                        )
                    } else  {
                        // Logged once per error response; that id keeps whatever entry it already
                        // had in the cache.
                        journeyProvider.logger.warn("Error response received from TrAM/MelriBex for obviVioId: ${it.obviVioId}")
                        null
                    }
                }.toMap()
                // Kept as a var because the stored entries that were not refetched are merged into
                // it next.
                var newLiveData = cachedResponses

                // Stored entries whose id came back in this fetch are removed first, so the two
                // key sets do not overlap. Example: stored {A, B} and fetched {B, C} give existing
                // {A}, and the merge gives {A, B (fresh), C}.
                val existingLiveData = journeyProvider.configRepository.getObviVioData()?.obviVioDetails?.filterKeys { newLiveData.keys.contains(it).not() }
                existingLiveData?.let {
                    newLiveData = it + newLiveData
                }

                // When nothing was fetched successfully and nothing is stored, this Success branch
                // saves nothing, tracks nothing and does not notify the delegates.
                if(newLiveData.isNotEmpty()) {
                    val latestResponses = responses
                    // Read before the save below, so it still holds the previous statuses to
                    // compare against; every stored value is decoded, and a string that cannot be
                    // decoded makes decodeFromString throw.
                    val existingData = journeyProvider.configRepository.getObviVioData()?.obviVioDetails?.map {
                        getJsonConverter().decodeFromString<CachedObviVioDataResponse>(it.value).dataResponse
                    }
                    val transactionsResponse = journeyProvider.cachedData?.transactionResponse
                    // Without cached transactions only the analytics are skipped; the merged data
                    // is still saved and the delegates are still notified.
                    if (transactionsResponse == null) {
                        journeyProvider.logger.warn("Unable to retrieve cached transactions response when logging silent test analytics for new live data.")
                    } else {
                        val logList = latestResponses.map { it.obviVioId }
                        // Stored responses for ids that were not refetched, plus every fetched
                        // response including ERROR ones. Example: stored A and B, fetched B
                        // (error) and C, gives [A, B (error), C], while the cache keeps the older
                        // B.
                        val dataResponseList = (existingData?.filterNot { it.obviVioId in logList } ?: emptyList()) + latestResponses
                        latestResponses.forEach { response ->
                            val previousStatus = existingData?.find { it.obviVioId == response.obviVioId }?.status
                            // Counts a status as changed when the id had no stored status or the
                            // status differs; a repeated status sends no event, and error
                            // responses also reach this check.
                            if ((previousStatus == null) || (response.status != previousStatus)) {
                                val obviVioId = response.obviVioId
                                val previousStatusString = previousStatus?.let { status -> status }
                                val newStatusString = response.status

                                // Point-to-point transactions are searched first, and the first
                                // journey leg that matches the id and has both dates wins; only if
                                // none matches are reservation-only transactions tried, and with
                                // no match at all no event is sent.
                                val transactionAnalytic = transactionsResponse.pointToPointTransactions.firstNotNullOfOrNull { transaction ->
                                    transaction.journeys.firstNotNullOfOrNull { journey ->
                                        journey.journeyLegs?.firstOrNull {
                                            // These null checks are what make the !! on the two
                                            // date parses below hold.
                                            it.obviVioId == obviVioId && transaction.purchaseDateTime != null && it.departureDateTime != null
                                        }?.let { leg ->
                                            val currentDateMs = journeyProvider.clock.now()
                                            val purchaseMs = DateTimeUtils.parseToMillis(transaction.purchaseDateTime!!)
                                            val obviVioLegDateMs = DateTimeUtils.parseToMillis(leg.departureDateTime!!)
                                            val legIds = journey.journeyLegs.map { it.obviVioId }
                                            // Gathers the live entries for every leg of this
                                            // journey, not just the changed one. Example: legs X
                                            // and Y, both present with status S, give a count of 2
                                            // and a tally of {S: 2}.
                                            val liveJourneysOfInterest = dataResponseList.filter { it.obviVioId in legIds }
                                            // Count the live journeys of interest per status.
                                            val summaryByStatus = ResponsesByStatusGrouping(liveJourneysOfInterest).eachCount()
                                            // The leg's departure time is passed as
                                            // liveDataCacheUpdatedDateTime and the current time as
                                            // obviVioTime; a signature is built only when the
                                            // journey has one.
                                            journeyProvider.buildFetchEventParams(
                                                referenceNumber = transaction.transactionNumber,
                                                journeyIndex = journey.journeyNumber,
                                                legId = leg.legId,
                                                oldData = previousStatusString,
                                                newData = newStatusString,
                                                purchaseDateTime = DateTimeUtils.formatDate(purchaseMs),
                                                liveDataCacheUpdatedDateTime = DateTimeUtils.formatDate(obviVioLegDateMs),
                                                obviVioTime = DateTimeUtils.formatDate(currentDateMs),
                                                secondsBetweenPurchaseAndLiveData = (currentDateMs - purchaseMs).seconds,
                                                totalLegs = journey.journeyLegs.size,
                                                responseStatusCount = liveJourneysOfInterest.size,
                                                legCounter = summaryByStatus,
                                                obviVioId = obviVioId,
                                                journeySignature = journey.journeySignature?.let { sig ->
                                                    journeySignature(
                                                        sig,
                                                        journey.journeyLegs
                                                    )
                                                }
                                            )
                                        }
                                    }
                                } ?: transactionsResponse.reservationOnlyTransactions.firstNotNullOfOrNull { transaction ->
                                    transaction.reservations.firstNotNullOfOrNull { journey ->
                                        journey.journeyLegs.find {
                                            // Follows the point-to-point search, but it tallies
                                            // with ResponsesByStatusGroupingCopy and always passes
                                            // a null journeySignature.
                                            it.obviVioId == obviVioId && transaction.purchaseDateTime != null && it.departureDateTime != null
                                        }?.let { leg ->
                                            val currentDateMs = journeyProvider.clock.now()
                                            val purchaseMs = DateTimeUtils.parseToMillis(transaction.purchaseDateTime!!)
                                            val obviVioLegDateMs = DateTimeUtils.parseToMillis(leg.departureDateTime!!)
                                            val legIds = journey.journeyLegs.map { it.obviVioId }
                                            val liveJourneysOfInterest = dataResponseList.filter { it.obviVioId in legIds }
                                            // Count the live journeys of interest per status.
                                            val summaryByStatus = ResponsesByStatusGroupingCopy(liveJourneysOfInterest).eachCount()
                                            journeyProvider.buildFetchEventParams(
                                                referenceNumber = transaction.transactionNumber,
                                                journeyIndex = journey.journeyNumber,
                                                legId = leg.legId,
                                                oldData = previousStatusString,
                                                newData = newStatusString,
                                                purchaseDateTime = DateTimeUtils.formatDate(purchaseMs),
                                                liveDataCacheUpdatedDateTime = DateTimeUtils.formatDate(obviVioLegDateMs),
                                                obviVioTime = DateTimeUtils.formatDate(currentDateMs),
                                                secondsBetweenPurchaseAndLiveData = (currentDateMs - purchaseMs).seconds,
                                                totalLegs = journey.journeyLegs.size,
                                                responseStatusCount = liveJourneysOfInterest.size,
                                                legCounter = summaryByStatus,
                                                obviVioId = obviVioId,
                                                journeySignature = null
                                            )
                                        }
                                    }
                                }
                                // At most one event per changed leg, because firstNotNullOfOrNull
                                // stops at the first matching transaction.
                                transactionAnalytic?.let { analyticData ->
                                    journeyProvider.analytics.trackEvent(
                                        AnalyticsEvent.NewLiveDataReceived,
                                        analyticData
                                    )
                                }
                            }
                        }
                    }

                    // Replaces the stored data with the merged map, which includes earlier entries
                    // that were not refetched this time.
                    journeyProvider.configRepository.saveObviVioData(
                        CachedObviVioData(
                            obviVioDetails = newLiveData
                        )
                    )

                    // Notify the delegates to redraw the screens once the latest data has been updated in cache.
                    journeyProvider.notifyDelegatesObviVioData()
                }
            }
            is Result.Failure -> {
                // The cache is left as it is, so the notified delegates redraw from the previously
                // stored data.
                journeyProvider.logMessage(
                    "Failed to fetch live journey data: ${fetchResult.reason.toLogMessage()}"
                )

                // Notify the delegates to redraw the screens.
                journeyProvider.notifyDelegatesObviVioData()
            }
        }
    }
}
