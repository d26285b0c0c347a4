/*
 * Picks the single spotlight offer the home screen shows for a journey. getSpotlightTypes applies
 * feature toggles, the journey scorer, departure time, cut-off windows and the near-station check
 * to list the eligible types in priority order. getSpotlight walks that list, keeps the first type
 * whose offer data can be found, and records the choice in the spotlight tracker.
 * getChangeOfJourneyType reuses the list with location ignored and debug output off. Each rule is
 * a ConditionAndMessage that hasNoBlockingReasons evaluates and, on request, reports.
 */
package core.screen.home

import app.sytero.alternatetrains.AlternateTrainsSearchesProvider
import app.sytero.alternatetrains.UpgradeRepository
import app.booking.DateTimeUtils
import app.booking.Logger2
import app.config.SettingsStore
import core.model.shared.ChangeOfJourneyIneligibleReason
import core.screen.home.SpotlightType.*
import app.spotlight.JourneySpotlight as Scorer
import app.sytero.SyteRoReason
import journey2.Journey2
import app.location2.LocationProvider
import loyalty.LoyaltyCreditStore
import app.journey5.MisaTra
import app.journey5.MissedTrainCardType
import app.provider.SpotlightController
import app.provider.SpotlightInfo
import app.time.Clock
import time.TimeConstants
import app.time.TimeUtils
import toast.ToastService
import app.util.DiscountUtils

/**
 * The class keeps no mutable state of its own; the only thing remembered between calls is what
 * spotlightTracker stores.
 */
class SpotlightProviderImpl(
    private val featureToggles: SettingsStore,
    private val journeyTypeResolver: Scorer,
    private val locationResolver: LocationProvider,
    private val ticketRepository: UpgradeRepository,
    private val journeyRepository: AlternateTrainsSearchesProvider,
    private val spotlightFeatureRepository: MisaTra,
    private val spotlightTracker: SpotlightController,
    private val logSink: ToastService,
    private val loyaltyCreditRepository: LoyaltyCreditStore,
) : SpotlightProvider {

    /**
     * Every check reads this clock afresh, so results depend on the moment of the call, and one
     * pass may see slightly different instants.
     */
    private val clock: Clock = Clock.SystemClock2
    private val departureHelper: DateTimeUtils = DateTimeUtils()

    private val helperLogger = Logger2("SpotlightFooterTypeHelper")

    override fun getSpotlight(
        journey: Journey2
    ): SpotlightParams {
        // Stays null until a type yields an offer; the break below stops at the first non-null
        // result.
        var spotlightInfo: SpotlightParams? = null

        // Location is respected and debug toasts are allowed here. A type that yields null, such
        // as an upgrade with no candidate ticket or a flexi type with no matching tickets, lets
        // the loop fall through to the next type.
        for (type in getSpotlightTypes(journey, false, true)) {
            spotlightInfo = when (type) {

                SpotlightType.NONE -> {
                    null
                }

                // Needs no repository data, so once reached it is chosen. It has no price, so the
                // animation check compares against a null price.
                MISSED_TRAIN -> SpotlightParams(
                    footerType = MISSED_TRAIN,
                    shouldAnimateSpotlightEntrance = isPriceChanged(MISSED_TRAIN, null),
                )

                FIRST_CLASS_UPGRADE -> {
                    // The upgrade offer exists only when the repository returns candidates with an
                    // upgrade ticket. A missing included admin fee is passed as 0, and the perks
                    // balance may be null.
                    val upgradeCandidate = ticketRepository.createUpgradeCandidates(journey)
                            ?.upgradeTicket

                    upgradeCandidate?.let {
                        SpotlightParams(
                                footerType = FIRST_CLASS_UPGRADE,
                                offerPriceInPennies =
                                upgradeCandidate.cojPriceInPennies,
                                includedAdminFeeInPennies =
                                upgradeCandidate.pricingItem.includedAdminFeeInPennies
                                        ?: 0,
                                shouldAnimateSpotlightEntrance =
                                isPriceChanged(FIRST_CLASS_UPGRADE, upgradeCandidate.cojPriceInPennies),

                                perksBalanceInPennies = loyaltyCreditRepository.getCreditOrRefreshInBackground()?.totalLoyaltyCredit,
                                isEligibleForUsingPerksCredit = upgradeCandidate.isValidForLoyaltyCredit,
                                shouldUsePerksCreditForUpgrades = featureToggles.shouldUsePerksCreditForUpgrades(),
                                shouldUsePerksCreditForAdminFee = featureToggles.shouldUsePerksCreditForAdminFee()
                        )
                    }
                }

                EARLIER_TRAINS -> {
                    // The earlier offer is whatever ticket the results pick for the current
                    // instant, whereas LATER_TRAINS takes the cheapest result. No search results
                    // means no offer.
                    val earlierTicket = journeyRepository.getResultsFor(journey)
                            ?.getTicketFor(TimeUtils.toTimeInstant(clock.now()))

                    earlierTicket?.let {
                        SpotlightParams(
                            footerType = EARLIER_TRAINS,
                            offerPriceInPennies = earlierTicket.cojPriceInPennies,
                            shouldAnimateSpotlightEntrance =
                            isPriceChanged(EARLIER_TRAINS, earlierTicket.cojPriceInPennies),
                        )
                    }
                }

                LATER_TRAINS -> {
                    val laterTicket = journeyRepository.getResultsFor(journey)
                            ?.cheapestTicket

                    laterTicket?.let {
                        SpotlightParams(
                            footerType = LATER_TRAINS,
                            offerPriceInPennies = laterTicket.cojPriceInPennies,
                            shouldAnimateSpotlightEntrance =
                            isPriceChanged(LATER_TRAINS, laterTicket.cojPriceInPennies),
                        )
                    }
                }

                EARLIER_FLEXI_TRAINS -> {
                    // Flexi types only need at least one matching ticket; absent results or an
                    // empty list both skip the type. Price is fixed at 0 and the animation flag is
                    // not set here.
                    val hasEarlierFlexiTickets = journeyRepository.getResultsFor(journey)
                            ?.let {
                                DiscountUtils.earlierFlexiTickets(
                                    journeySearchResponse = it,
                                    journey2 = journey,
                                    now = TimeUtils.toTimeInstant(clock.now()),
                                    filterForVouchers = true,
                                )
                            }
                            ?.isNotEmpty()

                    if (hasEarlierFlexiTickets == true) {
                        SpotlightParams(
                            footerType = EARLIER_FLEXI_TRAINS,
                            offerPriceInPennies = 0,
                        )
                    } else {
                        null
                    }
                }

                LATER_FLEXI_TRAINS -> {
                    val hasLaterFlexiTickets = journeyRepository.getResultsFor(journey)
                            ?.let {
                                DiscountUtils.laterFlexiTickets(
                                    journeyResponse = it,
                                    journey2 = journey,
                                    now = TimeUtils.toTimeInstant(clock.now()),
                                    filterForVouchers = true,
                                )
                            }
                            ?.isNotEmpty()

                    if (hasLaterFlexiTickets == true) {
                        SpotlightParams(
                            footerType = LATER_FLEXI_TRAINS,
                            offerPriceInPennies = 0,
                        )
                    } else {
                        null
                    }
                }

                GENERIC_FLEXING -> {
                    // Unlike the earlier and later flexi checks, this one passes neither the
                    // journey nor a voucher filter.
                    val hasFlexiTicket = journeyRepository.getResultsFor(journey)
                            ?.let {
                                DiscountUtils.genericFlexiTickets(
                                    journeyResponse = it,
                                    now = TimeUtils.toTimeInstant(clock.now()),
                                )
                            }
                            ?.isNotEmpty()

                    if (hasFlexiTicket == true) {
                        SpotlightParams(
                            footerType = GENERIC_FLEXING,
                            offerPriceInPennies = 0,
                        )
                    } else {
                        null
                    }
                }
            }

            if (spotlightInfo != null) {
                break
            }
        }

        // With nothing found, NONE is returned and stored.
        val params = spotlightInfo ?: SpotlightParams(
            footerType = SpotlightType.NONE,
        )

        // isPriceChanged compares against this stored choice on the next call. If EARLIER_TRAINS
        // at 1200 pennies was stored, finding 1200 again does not animate, while 1500 does.
        spotlightTracker.setSpotlight(params.footerType, params.offerPriceInPennies)
        return params
    }

    /**
     * Gets the type of offer available for journey modification
     */
    override fun getChangeOfJourneyType(journey: Journey2): SyteRoReason? {
        // Ignoring location stops the near-station and unknown-location rules from blocking
        // earlier and later trains, and suppresses toasts. When both types are eligible,
        // EARLIER_TRAINS wins because it is tested first.
        val spotlightTypes = getSpotlightTypes(journey, ignoreIsNearStation = true,
            showDebugToastsIfEnabled = false)
        return when {
            EARLIER_TRAINS in spotlightTypes -> SyteRoReason.EARLIER_TRAINS
            LATER_TRAINS in spotlightTypes -> SyteRoReason.LATER_TRAINS
            else -> null
        }
    }

    /**
     * Gets a list of offers that are possible for the journey in order of priority
     */
    override fun getSpotlightTypes(
        selectedJourney: Journey2,
        ignoreIsNearStation: Boolean,
        showDebugToastsIfEnabled: Boolean,
    ): List<SpotlightType> {
        // Journeys imported from a third party never get a spotlight.
        if (selectedJourney.isThirdPartyImport) return emptyList()

        // Upgrade and change-of-journey eligibility need the scorer to return exactly 1; any other
        // score counts as ineligible.
        val isJourneyEligible = journeyTypeResolver.score(selectedJourney) == 1

        // An updatedDepartureDateTime in obviVioInformation, parsed as ISO, takes precedence; when
        // it is absent, the scheduled departureDateTime is used.
        val departureDateTime = selectedJourney.obviVioInformation?.updatedDepartureDateTime
            ?.let { DateTimeUtils.parseTimeInstant(app.time.DateFormatter.ISO, it) }
            ?: selectedJourney.departureDateTime
        // Three states matter below. Null blocks the missed train and, unless location is ignored,
        // all earlier and later types.
        val isNearStationOrNull = locationResolver.isNearStation(selectedJourney.startStationNlc)


        return if (departureDateTime == null) {
            // Without a departure time no time rule can run, so the only possible spotlight is the
            // upgrade, for an eligible journey.
            if (isJourneyEligible) {
                listOf(FIRST_CLASS_UPGRADE)
            } else {
                emptyList()
            }
        } else {
            // A journey with a flexWindowStart counts as Flexi Advance, which every flexing
            // spotlight requires.
            val isFlexiAdvanceTicket = selectedJourney.flexWindowStart != null
            val spotlightOptionParams = SpotlightSearchOptionParams(
                journey = selectedJourney,
                departureDateTime = departureDateTime,
                isNearStationOrNull = isNearStationOrNull,
                ignoreIsNearStation = ignoreIsNearStation,
                showDebugToastsIfEnabled = showDebugToastsIfEnabled,
            )
            val validTypes = ArrayList<SpotlightType>()

            val shownBlockingReasons = listOf(
                ConditionAndMessage(
                    "Digital flexing spotlight is disabled",
                    !featureToggles.isDigitalFlexingSpotlightEnabled()
                ),
                ConditionAndMessage("The journey is not Flexi Advance", !isFlexiAdvanceTicket),
            )
            // Both reasons must be false to consider the flexing family. This result also blocks
            // FIRST_CLASS_UPGRADE further down.
            val showFlexingSpotlights = hasNoBlockingReasons(
                blockingReasons = shownBlockingReasons,
                spotlightTypes = listOf(EARLIER_FLEXI_TRAINS, LATER_FLEXI_TRAINS, GENERIC_FLEXING),
                showDebugToastsIfEnabled = showDebugToastsIfEnabled,
            )

            // Types are added in priority order, so flexing types outrank change of journey,
            // missed train and upgrade.
            if (showFlexingSpotlights) {
                if (isEarlierTrainsEligible(spotlightOptionParams, EARLIER_FLEXI_TRAINS)) {
                    validTypes.add(EARLIER_FLEXI_TRAINS)
                }
                if (isLaterTrainsEligible(spotlightOptionParams, LATER_FLEXI_TRAINS)) {
                    validTypes.add(LATER_FLEXI_TRAINS)
                }

                val now = TimeUtils.toTimeInstant(clock.now()).hours
                // The departure counts as today when it falls on the same day number as now.
                val isToday =
                    TimeUtils.toDayNumber(now) ==
                    TimeUtils.toDayNumber(departureDateTime.hours)

                // GENERIC_FLEXING also needs today's departure and the digital flexing toggle, on
                // top of the family gate above.
                val blockingReasonsToday = listOf(
                    ConditionAndMessage("Departure time is not today", !isToday),
                    ConditionAndMessage(
                        "Digital flexing is disabled",
                        !featureToggles.isDigitalFlexingEnabled()
                    )
                )

                if (hasNoBlockingReasons(
                        blockingReasons = blockingReasonsToday,
                        spotlightTypes = listOf(GENERIC_FLEXING),
                        showDebugToastsIfEnabled = showDebugToastsIfEnabled,
                    )
                ) {
                    validTypes.add(GENERIC_FLEXING)
                }
            }

            // Earlier and later trains need both change-of-journey toggles, an eligible score, a
            // same-day departure, and a known location unless location is ignored.
            val shownBlockingReasonsForChangeOfJourneyOptions = listOf(
                ConditionAndMessage(
                    "Change of journey is not enabled",
                    !featureToggles.isChangeOfJourneyEnabled
                ),
                ConditionAndMessage(
                    "Change of journey phase 2 is not enabled",
                    !featureToggles.isChangeOfJourneyPhase2Enabled
                ),
                ConditionAndMessage(
                    "Ticket is not eligible for change",
                    !isJourneyEligible
                ),
                ConditionAndMessage(
                    "Departure is not today",
                    !departureHelper.isSameDay(com.soywiz.klock.DateTime.fromUnix(clock.now()), departureDateTime.toDateTimeTz())
                ),
                ConditionAndMessage(
                    "Location is unknown but is required",
                    isNearStationOrNull == null && !ignoreIsNearStation
                )
            )

            val showChangeOfJourneySpotlights = hasNoBlockingReasons(
                blockingReasons = shownBlockingReasonsForChangeOfJourneyOptions,
                spotlightTypes = listOf(EARLIER_TRAINS, LATER_TRAINS),
                showDebugToastsIfEnabled = showDebugToastsIfEnabled
            )

            // Earlier is added before later, so it outranks later when both pass.
            if (showChangeOfJourneySpotlights) {
                if (isEarlierTrainsEligible(spotlightOptionParams, EARLIER_TRAINS)) {
                    validTypes.add(EARLIER_TRAINS)
                }
                if (isLaterTrainsEligible(spotlightOptionParams, LATER_TRAINS)) {
                    validTypes.add(LATER_TRAINS)
                }
            }

            // The cut-off is departure minus the threshold in hours. For a 10:00 departure and a
            // threshold converting to 2, the cut-off is 08:00: 07:59 passes and 08:00 does not,
            // since the check below is strictly less-than.
            val cutoffIntervalToday = TimeConstants.toHours(featureToggles.missedTrainCutOffThreshold())
            val missedTrainCutOff = departureDateTime.minusHours(cutoffIntervalToday)
            // A null reasons list counts as false, which blocks the missed train spotlight.
            val isCOJPeriodInvalid = selectedJourney.changeOfJourneyIneligibleReasons
                ?.contains(ChangeOfJourneyIneligibleReason.COJ_LEAD_TIME_EXCEEDED) ?: false

            // Missed train ignores ignoreIsNearStation: the user must be known to be near the
            // station, and an unknown location blocks it just as being away does.
            val blockingReasonsMissedTrain: List<ConditionAndMessage> = listOf(
                ConditionAndMessage(
                    "Missed train feature not active.",
                    !featureToggles.isMissedTrainFeatureActive()
                ),
                ConditionAndMessage(
                    "Change of journey eligibility not expired.",
                    !isCOJPeriodInvalid
                ),
                ConditionAndMessage(
                    "Not at station.",
                    isNearStationOrNull != true
                ),
                ConditionAndMessage(
                    "Time is after missed train cut off.",
                    !(TimeUtils.toTimeInstant(clock.now()) < missedTrainCutOff)
                ),
                ConditionAndMessage(
                    "Missed train feature not enabled for journey.",
                    (spotlightFeatureRepository.findJourneySpotlight(selectedJourney) != MissedTrainCardType.MISSED_TRAIN_SPOTLIGHT)
                )
            )

            if (hasNoBlockingReasons(
                    blockingReasonsMissedTrain,
                    listOf(MISSED_TRAIN),
                    showDebugToastsIfEnabled = showDebugToastsIfEnabled,
                )
            ) {
                validTypes.add(MISSED_TRAIN)
            }

            // The upgrade comes last and is blocked whenever the flexing gate was open, even if no
            // flexing type made the list.
            if (isJourneyEligible && hasNoBlockingReasons(
                    blockingReasons = listOf(
                        ConditionAndMessage("Journey can be digitally flexed", showFlexingSpotlights),
                    ),
                    spotlightTypes = listOf(FIRST_CLASS_UPGRADE),
                    showDebugToastsIfEnabled = showDebugToastsIfEnabled,
                )
            ) {
                validTypes.add(FIRST_CLASS_UPGRADE)
            }

            if (showDebugToastsIfEnabled) {
                logSpotlights("Valid spotlights in priority order", validTypes.map { it.name })
            }

            // Full order: EARLIER_FLEXI_TRAINS, LATER_FLEXI_TRAINS, GENERIC_FLEXING,
            // EARLIER_TRAINS, LATER_TRAINS, MISSED_TRAIN, FIRST_CLASS_UPGRADE; NONE is never
            // added.
            validTypes
        }
    }

    /**
     * If a known offer type has a different price then before, then new params should be emitted
     * which chooses whether the spotlight entrance animation should play.
     */
    private fun isPriceChanged(type: SpotlightType, offerPrice: Int?): Boolean {
        // NONE never animates. Any other type animates when its type and price pair differs from
        // what the tracker last stored.
        return type != SpotlightType.NONE &&
                SpotlightInfo(type, offerPrice) != spotlightTracker.getSpotlight()
    }

    /**
     * Example: a 09:00 departure and a threshold converting to 1 hour give a 10:00 cut-off. At
     * 10:01 the type is blocked, but at exactly 10:00 it is not, because the comparison is strict.
     * Being away from the station blocks it, so this targets users at the station.
     */
    private fun isEarlierTrainsEligible(options: SpotlightSearchOptionParams, type: SpotlightType): Boolean {
        // If current time is after earlier cut off OR not near station (unless location is being ignored) OR location is unknown. then do not show
        val earlierCutOff = featureToggles.earlierCutOffThreshold()
            .let { options.departureDateTime.plusHours(TimeConstants.toHours(it)) }
        val now = TimeUtils.toTimeInstant(clock.now())
        val isAfterEarlierCutOff = now > earlierCutOff

        val earlierCutOffCondition = ConditionAndMessage(
            "Time (${now.format("hh:mm")}) " +
            "is after earlier journey cut off " +
            "(${earlierCutOff.format("hh:mm")})",
            isAfterEarlierCutOff
        )

        val locationCondition = ConditionAndMessage(
            "Not at station and not ignoring location",
            !options.ignoreIsNearStation && options.isNearStationOrNull == false
        )

        val unknownLocationCondition = ConditionAndMessage(
            "Location is unknown but required",
            !options.ignoreIsNearStation && options.isNearStationOrNull == null
        )

        return hasNoBlockingReasons(
            listOf(
                earlierCutOffCondition,
                locationCondition,
                unknownLocationCondition
            ),
            listOf(type),
            options.showDebugToastsIfEnabled
        )
    }

    /**
     * The mirror of the earlier check: blocked until now reaches departure plus the later
     * threshold, and, unless location is ignored, blocked at the station or with unknown location.
     * It therefore targets users away from the station, and reaching the cut-off exactly passes.
     */
    private fun isLaterTrainsEligible(options: SpotlightSearchOptionParams, type: SpotlightType): Boolean {
        // If current time is before later cut off OR at station (and the current settings do not ignore location) OR location is unknown. then do not show
        val laterCutOff = featureToggles.laterCutOffThreshold()
                .let { options.departureDateTime.plusHours(TimeConstants.toHours(it)) }
        val now = TimeUtils.toTimeInstant(clock.now())
        val isBeforeLaterCutOff = now < laterCutOff

        val laterCutOffCondition = ConditionAndMessage(
            "Time (${now.format("hh:mm")}) " +
            "is before later journey cut off " +
            "(${laterCutOff.format("hh:mm")})",
            isBeforeLaterCutOff
        )

        val locationCondition = ConditionAndMessage(
            "At station and not ignoring location",
            !options.ignoreIsNearStation && options.isNearStationOrNull == true
        )

        val unknownLocationCondition = ConditionAndMessage(
            "Location is unknown but required",
            !options.ignoreIsNearStation && options.isNearStationOrNull == null
        )

        return hasNoBlockingReasons(
            listOf(
                laterCutOffCondition,
                locationCondition,
                unknownLocationCondition
            ),
            listOf(type),
            options.showDebugToastsIfEnabled
        )
    }

    /**
     * Returns true when none of the blocking reasons apply. The messages of the reasons that apply
     * are passed through [ToastService] and the logger when debug toasts are requested.
     */
    private fun hasNoBlockingReasons(
        blockingReasons: List<ConditionAndMessage>,
        spotlightTypes: List<SpotlightType>,
        showDebugToastsIfEnabled: Boolean,
    ): Boolean {
        // Keeps the message of each reason whose condition is true. For three reasons where only
        // the second holds, one message remains and the result is false.
        val conditionMessages = blockingReasons.mapNotNull {
            (it.message.takeIf { _ -> it.condition })
        }

        // Reports only when something blocks and the caller asked for output; the returned
        // decision never depends on the flag.
        if (conditionMessages.isNotEmpty() && showDebugToastsIfEnabled) {
            // One type gives "MISSED_TRAIN spotlight"; several give "EARLIER_TRAINS, LATER_TRAINS
            // spotlights", using enum names.
            val spotLights = "${spotlightTypes.joinToString(", ", transform = SpotlightTypeNameMapper)} " +
                    "spotlight${if (spotlightTypes.size > 1) "s" else ""}"

            logSpotlights("Not showing $spotLights", conditionMessages)
        }

        return conditionMessages.isEmpty()
    }

    private fun logSpotlights(message: String, messages: List<String>) {
        // Produces one line such as "Not showing MISSED_TRAIN spotlight: Not at station." and
        // sends it to both the toast service and the debug logger.
        val message = "$message: ${messages.joinToString(", ")}"

        logSink.show(message)
        helperLogger.debug(message)
    }
}
