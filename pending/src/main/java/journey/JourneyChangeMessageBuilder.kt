package journey

import android.content.Context
import android.util.SparseArray

import app.booking.DateTimeUtils
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.model.codec.SeatKeyFunction
import collection.CompactArrayMap
import collection.CompactMap
import collection.LongKeyArray
import app.config.ConfigManager
import app.config.SettingsStore
import app.booking3.JourneyFormatter
import app.horizon.HorizonDisplayNotification
import app.horizon.NotificationIcon
import app.horizon.SeatChangeBlock
import app.horizon.TimetableChangeBlock
import app.journey5.JourneyData
import parts.Container
import parts.Element
import repository.JourneyLookup
import repository.JourneyRepository
import app.booking.ui.ReservationSeatKeyMapper
import solver.ObjectPool
import solver.Variable
import tasks.TaskExecutor
import app.ticket.TicketUtils

import core.model.ReservationActionStatus

/**
 * The four slots are untyped and their contents depend on the constructor used. Each method casts
 * the slot it needs, so a slot holding another type throws ClassCastException there.
 */
class JourneyChangeMessageBuilder {
    val resources: Any
    val graph: Any
    val cmsData: Any
    var timeTableService: Any

    constructor(
        firstElement: Element,
        secondElement: Element,
        firstContainer: Container,
        secondContainer: Container
    ) {
        resources = firstElement
        graph = secondElement
        cmsData = firstContainer
        timeTableService = secondContainer
    }

    constructor(
        resources: ConfigManager,
        journeyRepository: JourneyRepository,
        cmsData: CmsStaticDataCache
    ) {
        this.resources = resources
        graph = journeyRepository
        this.cmsData = cmsData
        timeTableService = DateTimeUtils()
    }

    // What the four slots hold depends on the kind
    constructor(kind: Int) {
        if (kind != 2) {
            if (kind != 3) {
                // Every kind other than 2 or 3, negatives included, lands here.
                resources = ObjectPool(256, 0)
                graph = ObjectPool(256, 0)
                cmsData = ObjectPool(256, 0)
                timeTableService = arrayOfNulls<Variable>(32)
            } else {
                resources = CompactArrayMap<Any, Any>()
                graph = SparseArray<Any>()
                cmsData = LongKeyArray<Any>()
                timeTableService = CompactArrayMap<Any, Any>()
            }
        } else {
            // Only kind 2 puts a CompactMap in graph, which dfs requires.
            resources = ObjectPool(10, 1)
            graph = CompactMap<Any, ArrayList<Any>>()
            cmsData = ArrayList<Any>()
            timeTableService = HashSet<Any>()
        }
    }

    // Depth-first visit that appends a node after all of its dependencies
    fun dfs(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // Already-emitted nodes are skipped, so each node appears once in result even when several
        // nodes depend on it.
        if (result.contains(node)) {
            return
        }
        // visiting holds only the nodes on the current recursion path, so meeting one again means
        // a cycle, e.g. A to B to A.
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        @Suppress("UNCHECKED_CAST")
        val edges = (graph as CompactMap<Any?, ArrayList<Any?>?>).getOrDefault(node, null)
        // A node with no entry in graph is a leaf and is emitted directly.
        if (edges != null) {
            val size = edges.size
            for (i in 0 until size) {
                dfs(edges[i], result, visiting)
            }
        }
        // Removed before returning so a node reached again by another path is not taken for a
        // cycle. For example, A to B, A to C and B to C yields C, B, A.
        visiting.remove(node)
        result.add(node)
    }

    fun buildJourneyChangeMessage(
        journeyData: JourneyData
    ): HorizonDisplayNotification? {
        val horizonStaticData = (cmsData as CmsStaticDataSource).getCachedStaticData()
        val businessRules = horizonStaticData
        // A null businessRules leaves every message null, so each text falls back to the
        // SettingsStore default.
        val horizonJourneyChangeMessages = businessRules?.getHorizonJourneyChangeMessages()

        // Check 1: Journey validity (non-viable = cancelled)
        val timetableNotification = journeyData.timetableNotification

        // A cancelled journey returns at once, and timetable and seat changes are not examined.
        when {
            timetableNotification != null && !timetableNotification.isViable() ->
                return HorizonDisplayNotification(
                    header = "This journey was cancelled",
                    severity = NotificationIcon.WARNING,
                    isEligibleForChangeOfJourneyTicket = journeyData.isEligibleForChangeOfJourney,
                    message = horizonJourneyChangeMessages?.getHorizonNonViableMessage()
                        ?: (resources as SettingsStore).defaultNonViableMessage(),
                    isNonViable = true,
                    timetableChange = null,
                    seatChanges = null
                )
        }
        var timeTableChangeBlock: TimetableChangeBlock? = null

        // isWithinValidityWindow is false when the journey or its validity start is unknown, so
        // such notifications still produce a block.
        when {
            timetableNotification != null &&
                    !isWithinValidityWindow(journeyData, timetableNotification.getNotificationDateTime()) ->
                timeTableChangeBlock =
                    TimetableChangeBlock(
                        oldDepartureTime = JourneyFormatter.formatTimeString(
                            timetableNotification.getPreviousDepartureDateTime()
                        ),
                        newDepartureTime = journeyData.departureTime
                    )
        }

        // Check 2 & 3: Reservation actions
        var seatChanges: ArrayList<SeatChangeBlock>? = null
        val reservationNotification = journeyData.reservationNotification
        val legsWithLiveData = journeyData.legsWithLiveData

        when {
            reservationNotification != null && legsWithLiveData != null &&
                    !isWithinValidityWindow(journeyData, reservationNotification.getNotificationDateTime()) -> {

                val legs = reservationNotification.getReservationLegs()

                if (legs != null) {
                    seatChanges = ArrayList()
                    // Legs without an id are dropped. The rest are matched to live legs by
                    // comparing the live leg id with this id's string form.
                    for (leg in legs.filter { it.getLegId() != null }) {
                        val legWithLiveData =
                            legsWithLiveData.find { it.leg.getLegId() == leg.getLegId().toString() }
                        // A leg with no matching live leg leaves this null and is not added, so
                        // seatChanges may end up empty.
                        var seatChangeBlock: SeatChangeBlock? = null
                        when {
                            legWithLiveData?.leg != null -> {
                                val legData = legWithLiveData.leg
                                val route = TicketUtils.concatThree(
                                    legData.getOrigin().getDisplayName(), " to ",
                                    legData.getDestination().getDisplayName()
                                )

                                // isMultiLegDetailItem counts the journey's live legs, not the
                                // legs in this notification. isMultipleSeats treats a null seat
                                // list as zero seats.
                                seatChangeBlock = when (leg.getAction()) {
                                    ReservationActionStatus.CANCELLED ->
                                        SeatChangeBlock(
                                            isCancelled = true,
                                            isMultiLegDetailItem = legsWithLiveData.size > 1,
                                            route = route,
                                            oldDescription = null,
                                            currentDescription = null,
                                            isMultipleSeats = false,
                                            noSeatsMessage = horizonJourneyChangeMessages?.getHorizonNoSeatHeader()
                                                ?: (resources as SettingsStore).defaultNoSeatHeader()
                                        )

                                    else -> SeatChangeBlock(
                                        isCancelled = false,
                                        isMultiLegDetailItem = legsWithLiveData.size > 1,
                                        route = route,
                                        oldDescription = leg.getPreviousReservationDetails()?.joinToString(
                                            ", ", transform = ReservationSeatKeyMapper
                                        ),
                                        currentDescription = legData.getReservedSeats()
                                            ?.joinToString(", ", transform = SeatKeyFunction),
                                        isMultipleSeats = (legData.getReservedSeats()?.size ?: 0) > 1,
                                        noSeatsMessage = horizonJourneyChangeMessages?.getHorizonNoSeatHeader()
                                            ?: (resources as SettingsStore).defaultNoSeatHeader()
                                    )
                                }
                            }
                        }

                        seatChangeBlock?.let { seatChanges.add(it) }
                    }
                }
            }
        }


        // A timetable change takes precedence and also carries any seat changes. Severity is
        // WARNING if any leg is cancelled, otherwise ALERT.
        return when {
            timeTableChangeBlock != null ->
                HorizonDisplayNotification(
                    header = horizonJourneyChangeMessages?.getHorizonJourneyUpdateHeader()
                        ?: (resources as SettingsStore).defaultJourneyUpdateHeader(),
                    severity = severityOf(seatChanges, timeTableChangeBlock),
                    isEligibleForChangeOfJourneyTicket = journeyData.isEligibleForChangeOfJourney,
                    message = horizonJourneyChangeMessages?.getHorizonJourneyUpdatePreamble()
                        ?: (resources as SettingsStore).defaultJourneyUpdatePreamble(),
                    isNonViable = false,
                    timetableChange = timeTableChangeBlock,
                    seatChanges = seatChanges
                )

            // In the reservation-only case, change-of-journey eligibility also needs at least one
            // cancelled leg.
            seatChanges != null -> {
                // all() is true on an empty list, so a notification whose legs matched no live
                // data also gets the no-seat message.
                if (seatChanges.all { it.isCancelled }) {
                    // No seat
                    HorizonDisplayNotification(
                        header = horizonJourneyChangeMessages?.getHorizonNoSeatHeader()
                            ?: (resources as SettingsStore).defaultNoSeatHeader(),
                        severity = NotificationIcon.WARNING,
                        isEligibleForChangeOfJourneyTicket =
                            journeyData.isEligibleForChangeOfJourney,
                        message = horizonJourneyChangeMessages?.getHorizonNoSeatMessage()
                            ?: (resources as SettingsStore).defaultNoSeatMessage(),
                        isNonViable = false,
                        timetableChange = null,
                        seatChanges = null
                    )
                } else {
                    // Seat changes
                    HorizonDisplayNotification(
                        header = horizonJourneyChangeMessages?.getHorizonReservationOnlyChangeHeader()
                            ?: (resources as SettingsStore).defaultReservationOnlyChangeHeader(),
                        severity = severityOf(seatChanges, null),
                        isEligibleForChangeOfJourneyTicket =
                            journeyData.isEligibleForChangeOfJourney &&
                                    seatChanges.any { it.isCancelled },
                        message = horizonJourneyChangeMessages?.getHorizonReservationOnlyChangePreamble()
                            ?: (resources as SettingsStore).defaultReservationOnlyChangePreamble(),
                        isNonViable = false,
                        timetableChange = null,
                        seatChanges = seatChanges
                    )
                }
            }

            else -> null
        }
    }

    /**
     * True only when the journey is found, has a validity start, and the notification time is
     * before it. Callers then ignore that notification.
     */
    fun isWithinValidityWindow(
        journeyData: JourneyData,
        notificationDateTime: String
    ): Boolean {

        var withinValidityWindow = false

        var validityStartTime =
            (graph as JourneyLookup).findJourney(
                journeyData.transactionNumber,
                journeyData.journeyNumber,
                journeyData.journeyDirection
            )?.getValidityStartTime()

        validityStartTime?.let {
            withinValidityWindow = (timeTableService as DateTimeUtils).isBeforeTime(
                notificationDateTime,
                validityStartTime
            )
        }

        return withinValidityWindow
    }


    companion object {

        private var INSTANCE: JourneyChangeMessageBuilder? = null

        @JvmStatic
        fun severityOf(
            reservationActionChanges: ArrayList<SeatChangeBlock>?,
            timetableChange: TimetableChangeBlock?
        ): NotificationIcon {
            // Any cancelled leg gives WARNING even with a timetable change, then a timetable
            // change gives ALERT, else INFO. A null or empty list with no timetable change is
            // INFO.
            return when {
                reservationActionChanges != null &&
                        reservationActionChanges.any { it.isCancelled } ->
                    NotificationIcon.WARNING

                timetableChange != null ->
                    NotificationIcon.ALERT

                else -> NotificationIcon.INFO
            }
        }

        /**
         * Lazily creates one shared instance under the class lock. Once it exists, the arguments
         * of later calls are ignored.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(
            applicationContext: Context,
            ticketDataReceiver: TaskExecutor
        ): JourneyChangeMessageBuilder? {
            if (INSTANCE == null) {
                INSTANCE =
                    JourneyChangeMessageBuilder(applicationContext, ticketDataReceiver)
            }
            return INSTANCE
        }
    }

    constructor(context: Context, ticketDataReceiver: TaskExecutor) {
        // Keeps only the application context, so the shared instance does not hold a shorter-lived
        // context such as an Activity.
        val applicationContext = context.applicationContext
        resources = ReservationNotifier(applicationContext, ticketDataReceiver)
        graph = AccountActions(applicationContext, ticketDataReceiver)
        cmsData = ReservationSeatFormatter(applicationContext, ticketDataReceiver)
        timeTableService = ReservationActionFormatter(applicationContext, ticketDataReceiver)
    }

}
