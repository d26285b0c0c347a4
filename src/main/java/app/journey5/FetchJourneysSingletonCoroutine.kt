/*
 * Fetches the user's transactions, decodes the returned JSON into a TransactionsResponse and logs
 * every transaction whose number was not already in the previous cache. It then merges obviVioId
 * values from the earlier cached response into legs that arrived without one. The merged response
 * is stored both in cachedData and through configRepository. Delegates are then notified, and the
 * repository is given the point-to-point transaction numbers to keep. A failed fetch notifies
 * delegates for every reason except 1, which is reported only when refresh is true.
 */
package app.journey5

import app.booking.journeySignature as fullJourneySignature
import core.model.shared.StationResponse
import app.booking.ui.Result
import app.booking.DateTimeUtils
import journeys.JourneyProviderImpl
import app.cache.CachedJourneys
import app.network.getJsonConverter
import app.analytics2.toLogMessage as describe
import core.model.TransactionsResponse
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

/**
 * Runs one fetch-and-cache cycle. It reads the previous cachedData before replacing it, so the
 * new-transaction logging and the id merging both compare against the state left by the last
 * successful run.
 */
internal suspend fun JourneyProviderImpl.fetchJourneysSingleton(refresh: Boolean?) {

    // The three obviVioConfig flags decide which optional sections the fetch asks for, so a
    // disabled feature leaves its data out of the response.
    val result = settings.fetchJourneys(
        includeLiveInfo = obviVioConfig.isObviVioDataEnabled(),
        includeTrainInfo = obviVioConfig.isSeatReservationEnabled(),
        includeAvailServices = obviVioConfig.isDigitalFlexingEnabled(),
    )
    when (result) {
        is Result.Success -> {
            logMessage("Successfully fetched journeys")
            val json = result.data
            // A decode failure is logged and reported to delegates with a null fetch time. The
            // early return leaves cachedData and the saved journeys untouched, so the last good
            // data stays in place.
            val transactionsResponse = try {
                getJsonConverter().decodeFromString<TransactionsResponse>(json)
            } catch (e: Exception) {
                logger.logException(e)
                notifyDelegates(Result.failure(exception = e), null)
                return
            }

            // One timestamp is used for the age logs, cachedData, the saved copy and the delegate
            // notification, so all of them agree on when this fetch happened.
            val now = clock.now()
            val cachedResponse = cachedData?.transactionResponse
            // These lists are empty when nothing is cached yet, so on a first fetch every
            // transaction in the response counts as new and gets logged. The lookup with in is
            // linear per transaction.
            val cachedPointToPointTransactionNumbers = cachedResponse?.pointToPointTransactions?.map { it.transactionNumber }.orEmpty()
            val cachedReservationOnlyTransactionNumbers = cachedResponse?.reservationOnlyTransactions?.map { it.transactionNumber }.orEmpty()

            // Log any totally new point-to-point transaction journeys
            transactionsResponse.pointToPointTransactions
                .filterNot { it.transactionNumber in cachedPointToPointTransactionNumbers }
                .forEach { transaction ->
                    val purchaseDateTime = transaction.purchaseDateTime ?: return@forEach
                    // Transactions without a purchaseDateTime are skipped whole, and journeys
                    // without a departureDateTime are skipped. A null journeyLegs logs nothing for
                    // that journey.
                    transaction.journeys.forEach { journey ->
                        if (journey.departureDateTime == null) return@forEach
                        // One log entry is written per leg. The age value is the gap between now
                        // and the parsed purchase time, and each leg of the same transaction
                        // repeats it.
                        journey.journeyLegs?.forEach { leg ->
                            logNewTransactionJourney(
                                transactionNumber = transaction.transactionNumber,
                                journeyIndex = journey.journeyNumber,
                                purchaseDateTime = purchaseDateTime,
                                leg = leg,
                                secondsFromPurchaseToRefresh = (now - DateTimeUtils.parseToMillis(purchaseDateTime)).seconds,
                                journeyDirection = journey.journeyDirection,
                                journeySignature = journey.journeySignature?.let { fullJourneySignature(it, journey.journeyLegs) },
                            )
                        }
                    }
                }
            // Reservation-only transactions follow the same rules, except that there is no
            // departure check and legs are never null. Direction and signature are sent as null
            // because these records do not carry them here.
            transactionsResponse.reservationOnlyTransactions
                .filterNot { it.transactionNumber in cachedReservationOnlyTransactionNumbers }
                .forEach { transaction ->
                    val purchaseDateTime = transaction.purchaseDateTime ?: return@forEach
                    // Inside this loop, journey is a reservation entry, not a point-to-point
                    // journey.
                    transaction.reservations.forEach { journey ->
                        journey.journeyLegs.forEach { leg ->
                            logNewTransactionJourney(
                                transactionNumber = transaction.transactionNumber,
                                journeyIndex = journey.journeyNumber,
                                purchaseDateTime = purchaseDateTime,
                                leg = leg,
                                secondsFromPurchaseToRefresh = (now - DateTimeUtils.parseToMillis(purchaseDateTime)).seconds,
                                journeyDirection = null,
                                journeySignature = null,
                            )
                        }
                    }
                }

            // Retain any cached obviVioIDs
            val modifiedResponse = cachedData?.let { cachedData ->
                val cachedResponse = cachedData.transactionResponse
                // The merge runs only when cachedData exists; otherwise modifiedResponse stays
                // null and the raw response is used. A cached point-to-point leg matches when its
                // transactionNumber, then its journeySignature, and then its legId are equal, and
                // only a leg with a non-null, non-empty obviVioId can supply one.
                transactionsResponse.copy(
                    pointToPointTransactions = transactionsResponse.pointToPointTransactions.map { transaction ->
                        transaction.copy(
                            journeys = transaction.journeys.map { journey ->
                                journey.copy(
                                    journeyLegs = journey.journeyLegs?.map { leg ->
                                        val obviVioId = leg.obviVioId
                                        // First non-empty id of a matching leg in the cached response
                                        val cachedObviVioId = cachedResponse.pointToPointTransactions
                                            .filter { cachedTransaction ->
                                                cachedTransaction.transactionNumber == transaction.transactionNumber
                                            }
                                            .flatMap { cachedTransaction -> cachedTransaction.journeys }
                                            .filter { cachedJourney ->
                                                cachedJourney.journeySignature == journey.journeySignature
                                            }
                                            .flatMap { cachedJourney -> cachedJourney.journeyLegs.orEmpty() }
                                            .firstOrNull { cachedLeg ->
                                                cachedLeg.legId == leg.legId && !cachedLeg.obviVioId.isNullOrEmpty()
                                            }
                                            ?.obviVioId
                                        // Fresh id null with cached id "A" means the leg keeps
                                        // "A", and this logs that the cached id was kept.
                                        if (cachedObviVioId != null && obviVioId == null) {
                                            logCachedJourneyIdRetained(
                                                transactionNumber = transaction.transactionNumber,
                                                journeyIndex = journey.journeyNumber,
                                                leg = leg,
                                                obviVioId = cachedObviVioId,
                                                journeyDirection = journey.journeyDirection,
                                                journeySignature = journey.journeySignature?.let { fullJourneySignature(it, journey.journeyLegs) },
                                            )
                                        }
                                        // Fresh id "B" with no cached id logs a newly received id.
                                        // When both ids are present, neither branch logs, and the
                                        // fresh id is kept.
                                        if (cachedObviVioId == null && obviVioId != null) {
                                            logNewObviVioIdReceived(
                                                transactionNumber = transaction.transactionNumber,
                                                journeyIndex = journey.journeyNumber,
                                                leg = leg,
                                                obviVioId = obviVioId,
                                                journeyDirection = journey.journeyDirection,
                                                journeySignature = journey.journeySignature?.let { fullJourneySignature(it, journey.journeyLegs) },
                                            )
                                        }
                                        // The fresh id always wins, and the cached id only fills a
                                        // gap, so a stale cached value never replaces one the
                                        // server sends.
                                        leg.copy(
                                            obviVioId = obviVioId ?: cachedObviVioId
                                        )
                                    }
                                )
                            }
                        )
                    },
                    reservationOnlyTransactions = transactionsResponse.reservationOnlyTransactions.map { transaction ->
                        transaction.copy(
                            reservations = transaction.reservations.map { reservation ->
                                reservation.copy(
                                    journeyLegs = reservation.journeyLegs.map { leg ->
                                        val obviVioId = leg.obviVioId
                                        // First non-empty id of a matching leg in the cached response
                                        val cachedObviVioId = cachedResponse.reservationOnlyTransactions
                                            .filter { cachedTransaction ->
                                                cachedTransaction.transactionNumber == transaction.transactionNumber
                                            }
                                            .flatMap { cachedTransaction -> cachedTransaction.reservations }
                                            .filter { cachedReservation ->
                                                cachedReservation.arrivalDateTime == reservation.arrivalDateTime
                                                    && cachedReservation.departureDateTime == reservation.departureDateTime
                                                    && cachedReservation.journeyNumber == reservation.journeyNumber
                                                    && cachedReservation.ticketClass == reservation.ticketClass
                                                    && cachedReservation.originStation.isSameStationAs(reservation.originStation)
                                                    && cachedReservation.destinationStation.isSameStationAs(reservation.destinationStation)
                                            }
                                            .flatMap { cachedReservation -> cachedReservation.journeyLegs }
                                            .firstOrNull { cachedLeg ->
                                                cachedLeg.legId == leg.legId && !cachedLeg.obviVioId.isNullOrEmpty()
                                            }
                                            ?.obviVioId
                                        // The logging branches mirror the point-to-point ones,
                                        // with null direction and signature.
                                        if (cachedObviVioId != null && obviVioId == null) {
                                            logCachedJourneyIdRetained(
                                                transactionNumber = transaction.transactionNumber,
                                                journeyIndex = reservation.journeyNumber,
                                                leg = leg,
                                                obviVioId = cachedObviVioId,
                                                journeyDirection = null,
                                                journeySignature = null,
                                            )
                                        }
                                        if (cachedObviVioId == null && obviVioId != null) {
                                            logNewObviVioIdReceived(
                                                transactionNumber = transaction.transactionNumber,
                                                journeyIndex = reservation.journeyNumber,
                                                leg = leg,
                                                obviVioId = obviVioId,
                                                journeyDirection = null,
                                                journeySignature = null,
                                            )
                                        }
                                        // Same precedence as above: the fresh id first, then the
                                        // cached one.
                                        leg.copy(
                                            obviVioId = obviVioId ?: cachedObviVioId
                                        )
                                    }
                                )
                            }
                        )
                    }
                )
            }
            // A merged response is re-encoded so the saved JSON contains the kept ids. Without a
            // cache, the original JSON text is saved unchanged, so the memory copy and the saved
            // copy hold the same content either way.
            val cachedJson = modifiedResponse?.let { getJsonConverter().encodeToString(it) } ?: json
            val cachedTransactionsResponse = modifiedResponse ?: transactionsResponse
            // cachedData is replaced before the save, so a failed save still leaves the in-memory
            // cache current for the next merge.
            cachedData = TransactionsResponseWithTimeFetched(
                transactionResponse = cachedTransactionsResponse,
                timeFetched = now.unixMillisDouble,
            )
            // A save failure is only logged as a warning. The delegates below are still told about
            // the success.
            runCatching {
                configRepository.saveJourney(
                    CachedJourneys(
                        journeysResponse = cachedJson,
                        timeFetched = now.unixMillisDouble,
                    )
                )
            }.onFailure { failure ->
                logger.warn("Failed to cache successful transactions response: $failure")
            }
            // The delegates receive the merged response, not the raw decode, together with the
            // fetch time in milliseconds.
            notifyDelegates(Result.Success(cachedTransactionsResponse), now.unixMillisDouble)
            // Only point-to-point transaction numbers are passed. The list is wrapped in an
            // ArrayList before it is handed over.
            repository.retainCached(ArrayList(cachedTransactionsResponse.pointToPointTransactions.map { it.transactionNumber }))
        }
        is Result.Failure -> {
            // Failure reasons pass through describe so the log holds readable text.
            logMessage("Failed to fetch journeys: ${result.reason.describe()}")
            // Any reason other than 1 always notifies the delegates. Reason 1 notifies them only
            // when refresh is exactly true, and a null refresh counts as false. The cache is not
            // changed on any failure.
            val shouldNotifyDelegates = result.reason != 1 || refresh == true
            if (shouldNotifyDelegates) {
                notifyDelegates(Result.failure(reason = result.reason, exception = result.exception), null)
            }
        }
    }
}

/**
 * Two stations count as the same only when both their crs and their nlc values are equal. No other
 * field is compared.
 */
private fun StationResponse.isSameStationAs(other: StationResponse): Boolean =
    crs == other.crs && nlc == other.nlc
