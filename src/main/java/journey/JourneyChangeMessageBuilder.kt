/*
 * Builds the notification shown for a changed journey: a cancellation, a departure-time change, or
 * per-leg seat reservation changes, with texts from cached CMS data that fall back to
 * SettingsStore defaults. The four untyped slots hold collaborators, and each method casts the
 * slot it needs, so the constructor used decides which methods can run. buildJourneyChangeMessage
 * reads cmsData and resources, calls isWithinValidityWindow (graph, timeTableService) to decide
 * whether a notification counts, and uses severityOf to pick the icon. dfs is a separate
 * dependency ordering that reads graph as an adjacency map. The companion keeps one lazily created
 * shared instance.
 */
package journey

import android.content.Context
import android.util.SparseArray

import app.booking.DateTimeUtils
import com.soywiz.klock.DateTime
import app.cmsdata.CmsStaticDataCache
import app.cmsdata.CmsStaticDataSource
import app.model.codec.SeatKeyFunction
import androidx.collection.ArrayMap as CompactArrayMap
import androidx.collection.ArrayMap as CompactMap
import androidx.collection.LongSparseArray as LongKeyArray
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
import app.journey5.JourneyRepository as JourneyLookup
import app.journey5.JourneyRepository
import app.booking.ui.ReservationSeatKeyMapper
import solver.ObjectPool
import androidx.constraintlayout.core.SolverVariable as Variable
import tasks.TaskExecutor
import app.ticket.TicketUtils

import core.model.ReservationActionStatus

class JourneyChangeMessageBuilder {
    /**
     * Cast to SettingsStore in buildJourneyChangeMessage to supply every default title and message
     * text.
     */
    val resources: Any
    /**
     * Read as a CompactMap of node to dependency list by dfs, and as a JourneyRepository by
     * isWithinValidityWindow.
     */
    val graph: Any
    /**
     * Cast to CmsStaticDataSource to get the cached journey change message texts.
     */
    val cmsData: Any
    /**
     * Cast to DateTimeUtils by isWithinValidityWindow for the time comparison.
     */
    var timeTableService: Any

    /**
     * Stores the two elements and two containers in slot order: resources, graph, cmsData,
     * timeTableService.
     */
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

    /**
     * Fills the slots that buildJourneyChangeMessage and isWithinValidityWindow cast, creating its
     * own DateTimeUtils for the time check.
     */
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
        // Kind 2 gives a pool of 10, a map from key to list, a list and a set; kind 3 gives array
        // maps and sparse arrays; any other kind gives three pools of 256 and 32 empty variable
        // slots. Of these, only kind 2 puts the CompactMap of lists that dfs reads into graph.
        if (kind != 2) {
            if (kind != 3) {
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
            resources = ObjectPool(10, 1)
            graph = CompactMap<Any, ArrayList<Any>>()
            cmsData = ArrayList<Any>()
            timeTableService = HashSet<Any>()
        }
    }

    // Depth-first visit that appends a node after all of its dependencies
    fun dfs(node: Any?, result: ArrayList<Any?>, visiting: HashSet<Any?>) {
        // A node already placed is skipped, so a shared dependency is appended once. Example: A
        // depends on [B, C] and B on [C]; dfs(A) appends C, then B, then finds C placed, then
        // appends A, giving [C, B, A].
        if (result.contains(node)) {
            return
        }
        // visiting holds the nodes on the current recursion path, so meeting one again means a
        // loop, e.g. A to B to A throws.
        if (visiting.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }
        visiting.add(node)
        @Suppress("UNCHECKED_CAST")
        val edges = (graph as CompactMap<Any?, ArrayList<Any?>?>).getOrDefault(node, null)
        if (edges != null) {
            val size = edges.size
            for (i in 0 until size) {
                dfs(edges[i], result, visiting)
            }
        }
        // Removing the node before appending it keeps visiting equal to the current path once this
        // call returns.
        visiting.remove(node)
        result.add(node)
    }

    /**
     * Returns a cancellation notice at once for a non-viable journey; otherwise builds an optional
     * timetable block and optional seat blocks, and returns null when neither yields anything to
     * show.
     */
    fun buildJourneyChangeMessage(
        journeyData: JourneyData
    ): HorizonDisplayNotification? {
        // When no static data is cached, every text below falls back to the SettingsStore default.
        val horizonStaticData = (cmsData as CmsStaticDataSource).getCachedStaticData()
        val businessRules = horizonStaticData
        val horizonJourneyChangeMessages = businessRules?.horizonJourneyChangeMessages

        // Check 1: Journey validity (non-viable = cancelled)
        val timetableNotification = journeyData.timetableNotification

        when {
            // A non-viable timetable notification ends the method here, so any reservation changes
            // are not reported.
            timetableNotification != null && !timetableNotification.isViable ->
                return HorizonDisplayNotification(
                    title = "This journey was cancelled",
                    icon = NotificationIcon.WARNING,
                    isEligibleForCoj = journeyData.isEligibleForChangeOfJourney,
                    description = horizonJourneyChangeMessages?.horizonNonViableMessage
                        ?: (resources as SettingsStore).defaultNonViableMessage(),
                    isJourneyCancelled = true,
                    timetableChangeBlock = null,
                    seatChangeBlocks = null
                )
        }
        var timeTableChangeBlock: TimetableChangeBlock? = null

        when {
            // A time change is shown only when isWithinValidityWindow returns false, which also
            // happens when the stored journey has no departure time.
            timetableNotification != null &&
                    !isWithinValidityWindow(journeyData, timetableNotification.notificationDateTime) ->
                timeTableChangeBlock =
                    TimetableChangeBlock(
                        oldTime = JourneyFormatter.formatTimeString(
                            timetableNotification.previousDepartureDateTime
                        ),
                        newTime = journeyData.departureTime
                    )
        }

        // Check 2 & 3: Reservation actions
        var seatChanges: ArrayList<SeatChangeBlock>? = null
        val reservationNotification = journeyData.reservationNotification
        val legsWithLiveData = journeyData.legsWithLiveData

        when {
            // Seat blocks need both a reservation notification and live leg data, and the
            // notification must fall outside the validity window.
            reservationNotification != null && legsWithLiveData != null &&
                    !isWithinValidityWindow(journeyData, reservationNotification.notificationDateTime) -> {

                val legs = reservationNotification.reservationLegs

                if (legs != null) {
                    seatChanges = ArrayList()
                    // Legs without an id are skipped; the rest are matched to live legs by
                    // comparing the live leg id with leg.legId.toString().
                    for (leg in legs.filter { it.legId != null }) {
                        val legWithLiveData =
                            legsWithLiveData.find { it.leg.legId == leg.legId.toString() }
                        var seatChangeBlock: SeatChangeBlock? = null
                        when {
                            // A reservation leg with no matching live leg adds no block.
                            legWithLiveData?.leg != null -> {
                                val legData = legWithLiveData.leg
                                val route = TicketUtils.concatThree(
                                    legData.origin.displayName, " to ",
                                    legData.destination.displayName
                                )

                                // A CANCELLED action gives a block with no seats; any other action
                                // lists old seats from previousReservationDetails and new seats
                                // from the live leg, each joined with ", ". isMultiLeg counts live
                                // legs, and multipleSeats is true only for more than one reserved
                                // seat.
                                seatChangeBlock = when (leg.action) {
                                    ReservationActionStatus.CANCELLED ->
                                        SeatChangeBlock(
                                            isCancelled = true,
                                            isMultiLeg = legsWithLiveData.size > 1,
                                            headerText = route,
                                            oldSeats = null,
                                            newSeats = null,
                                            multipleSeats = false,
                                            cancelledSeatMessage = horizonJourneyChangeMessages?.horizonNoSeatHeader
                                                ?: (resources as SettingsStore).defaultNoSeatHeader()
                                        )

                                    else -> SeatChangeBlock(
                                        isCancelled = false,
                                        isMultiLeg = legsWithLiveData.size > 1,
                                        headerText = route,
                                        oldSeats = leg.previousReservationDetails?.joinToString(
                                            ", ", transform = { ReservationSeatKeyMapper(it).toString() }
                                        ),
                                        newSeats = legData.reservedSeats
                                            ?.joinToString(", ", transform = SeatKeyFunction),
                                        multipleSeats = (legData.reservedSeats?.size ?: 0) > 1,
                                        cancelledSeatMessage = horizonJourneyChangeMessages?.horizonNoSeatHeader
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


        // A timetable change wins and also carries any seat blocks; seat-only changes come next;
        // anything else gives null.
        return when {
            timeTableChangeBlock != null ->
                HorizonDisplayNotification(
                    title = horizonJourneyChangeMessages?.horizonJourneyUpdateHeader
                        ?: (resources as SettingsStore).defaultJourneyUpdateHeader(),
                    icon = severityOf(seatChanges, timeTableChangeBlock),
                    isEligibleForCoj = journeyData.isEligibleForChangeOfJourney,
                    description = horizonJourneyChangeMessages?.horizonJourneyUpdatePreamble
                        ?: (resources as SettingsStore).defaultJourneyUpdatePreamble(),
                    isJourneyCancelled = false,
                    timetableChangeBlock = timeTableChangeBlock,
                    seatChangeBlocks = seatChanges
                )

            // If every block is cancelled the result is a no-seat warning without blocks;
            // otherwise it lists the blocks, and change-of-journey eligibility also needs at least
            // one cancelled leg. Example: two legs, one cancelled, gives the reservation-only form
            // with a WARNING icon.
            seatChanges != null && seatChanges.isNotEmpty() -> {
                // An empty list, from legs that matched no live data, falls to the else branch,
                // so all() here only sees at least one leg.
                if (seatChanges.all { it.isCancelled }) {
                    // No seat
                    HorizonDisplayNotification(
                        title = horizonJourneyChangeMessages?.horizonNoSeatHeader
                            ?: (resources as SettingsStore).defaultNoSeatHeader(),
                        icon = NotificationIcon.WARNING,
                        isEligibleForCoj =
                            journeyData.isEligibleForChangeOfJourney,
                        description = horizonJourneyChangeMessages?.horizonNoSeatMessage
                            ?: (resources as SettingsStore).defaultNoSeatMessage(),
                        isJourneyCancelled = false,
                        timetableChangeBlock = null,
                        seatChangeBlocks = null
                    )
                } else {
                    // Seat changes
                    HorizonDisplayNotification(
                        title = horizonJourneyChangeMessages?.horizonReservationOnlyChangeHeader
                            ?: (resources as SettingsStore).defaultReservationOnlyChangeHeader(),
                        icon = severityOf(seatChanges, null),
                        isEligibleForCoj =
                            journeyData.isEligibleForChangeOfJourney &&
                                    seatChanges.any { it.isCancelled },
                        description = horizonJourneyChangeMessages?.horizonReservationOnlyChangePreamble
                            ?: (resources as SettingsStore).defaultReservationOnlyChangePreamble(),
                        isJourneyCancelled = false,
                        timetableChangeBlock = null,
                        seatChangeBlocks = seatChanges
                    )
                }
            }

            else -> null
        }
    }

    /**
     * Looks up the stored journey by transaction number, journey number and direction, reads its
     * departure time as Unix milliseconds, and returns DateTimeUtils.isBeforeTime for the
     * notification time against it.
     */
    fun isWithinValidityWindow(
        journeyData: JourneyData,
        notificationDateTime: String
    ): Boolean {

        // Stays false when the lookup returns no journey or the journey has no departure time.
        var withinValidityWindow = false

        var validityStartTime =
            (graph as JourneyLookup).requestJourney(
                journeyData.transactionNumber,
                journeyData.journeyNumber,
                journeyData.journeyDirection,
                null
            )?.departureDateTime?.let { DateTime.fromUnix(it.value) }

        validityStartTime?.let {
            withinValidityWindow = (timeTableService as DateTimeUtils).isBeforeTime(
                notificationDateTime,
                validityStartTime
            )
        }

        return withinValidityWindow
    }


    companion object {

        /**
         * Shared instance that getInstance creates on its first call.
         */
        private var INSTANCE: JourneyChangeMessageBuilder? = null

        /**
         * Any cancelled seat gives WARNING even alongside a time change; a time change alone gives
         * ALERT; otherwise INFO. Example: a null list with a timetable block gives ALERT, and an
         * empty list with none gives INFO.
         */
        @JvmStatic
        fun severityOf(
            reservationActionChanges: ArrayList<SeatChangeBlock>?,
            timetableChange: TimetableChangeBlock?
        ): NotificationIcon {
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
         * Synchronized so concurrent first calls create a single instance; later calls ignore
         * their arguments and return that first instance.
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

    /**
     * Each of the four collaborators receives context.applicationContext rather than the passed
     * context, together with the same executor.
     */
    constructor(context: Context, ticketDataReceiver: TaskExecutor) {
        val applicationContext = context.applicationContext
        resources = ReservationNotifier(applicationContext, ticketDataReceiver)
        graph = AccountActions(applicationContext, ticketDataReceiver)
        cmsData = ReservationSeatFormatter(applicationContext, ticketDataReceiver)
        timeTableService = ReservationActionFormatter(applicationContext, ticketDataReceiver)
    }

}
