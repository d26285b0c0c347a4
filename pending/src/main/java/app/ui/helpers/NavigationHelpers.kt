package app.ui.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.util.Log
import android.widget.TextView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.fragment.app.FragmentActivity
import animation.Complex
import animation.Scalar
import animation.VectorValue
import bytes.BufferChain
import bytes.SegmentPool
import chunks.Segment
import co.uk.peldemex.screen.renratro.ChangeDateTimeActivity
import co.uk.peldemex.screen.competition.CompetitionActivity
import co.uk.peldemex.screen.sytano.SytaNoActivity
import co.uk.peldemex.screen.joinLoyalty.JoinLoyaltyActivity
import co.uk.peldemex.screen.zenneBex.ZenneBexActivity
import co.uk.peldemex.screen.searchform.ChoosePassengersActivity
import co.uk.peldemex.screen.searchform.GarvoriaSelectionActivity
import co.uk.peldemex.screen.stationExplorer.StationExplorerActivity
import com.google.android.gms.internal.measurement.zzoj
import logging.ActivityTransitions
import construct.MapFactory
import content.DrawableLoader
import core.model.sytero.JourneyDirection
import foundation.EmptyMeasurePolicy
import http.ParameterBuilder
import io.ktor.http.Url as SearchParameters
import http.UrlBuilder
import http.UrlParser
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.abs
import kotlin.math.sqrt
import layout.LayoutMaterializer
import journey2.LegReservationDetails
import lists.EmptyList
import math.Rounding
import node.UiNode
import app.journey.util.JourneyUtil
import parsing.BufferConsumer
import paths.Path2
import app.journey4.ReservationState
import retain.Retainer
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import runtime.RuntimeDefaults
import startup.InitCallback
import state.StateMarker
import storage.FileStore
import app.util.DiscountUtils
import support.NodeUpdates
import support.Preconditions
import app.util.PriceFormatter
import support.Suppliers
import support.ValueSupplier
import support.filterValidSeats
import ui.Modifier
import uk.co.icectoc.customer.R
import androidx.compose.ui.unit.Density as SimpleDensity

class NavigationHelpers : ValueSupplier, MapFactory {

    /**
     * LinkedHashMap keeps keys in insertion order.
     */
    override fun createEmptyMap(): Any {
        return LinkedHashMap<Any?, Any?>()
    }

    override fun get(): Any? {
        val entries = Suppliers.ENTRIES
        return zzoj.zzn()
    }

    companion object {
        @JvmField
        var appContext: Context? = null

        @JvmField
        var isInstantApp: Boolean? = null

        @JvmField
        val INSTANCE = NavigationHelpers()

        @JvmField
        val OTHER_INSTANCE = NavigationHelpers()

        @JvmField
        val DEFAULT_DENSITY = SimpleDensity(1.0f, 1.0f)

        @JvmStatic
        @Synchronized
        fun Context.isInstantApp(): Boolean {
            val context = applicationContext
            val isInstantApp = isInstantApp
            if (appContext === context && isInstantApp != null) {
                return isInstantApp
            } else {
                // Cleared before querying, so a failing query never leaves a stale answer for the
                // new context.
                this@Companion.isInstantApp = null
            }
            return context.packageManager.isInstantApp.also {
                this@Companion.isInstantApp = it
                this@Companion.appContext = context
            }
        }

        @JvmStatic
        fun Context.openJoinLoyalty() {
            startActivity(
                Intent(this, JoinLoyaltyActivity::class.java),
                ActivityTransitions
                    .fade(applicationContext, R.anim.slide_in_bottom, R.anim.hold)
                    .get()
            )
        }

        @JvmStatic
        fun Context.openZenneBex() {
            startActivity(
                Intent(this, ZenneBexActivity::class.java),
                ActivityTransitions
                    .fade(applicationContext, R.anim.slide_in_bottom, R.anim.hold)
                    .get()
            )
        }

        @JvmStatic
        fun Context.openGarvoriaSelection() {
            startActivity(
                Intent(this, GarvoriaSelectionActivity::class.java)
            )
        }

        @JvmStatic
        fun copyRequestBuilder(builder: UrlBuilder, url: UrlBuilder) {
            builder.protocol = url.protocol

            builder.host = url.host

            builder.port = url.port

            builder.pathSegments = url.pathSegments

            builder.user = url.user

            builder.password = url.password

            // Parameters go into a fresh buffer, and parameterView must wrap that same buffer so
            // both see one set of data.
            val headers = JourneyUtil.createBuffer()
            JourneyUtil.copyHeaders(headers, url.parameters)
            builder.parameters = headers
            builder.parameterView = ParameterBuilder(headers)

            builder.fragment = url.fragment

            builder.trailingQuery = url.trailingQuery
        }

        @JvmStatic
        fun copyResponseBuilder(builder: UrlBuilder, url: SearchParameters) {
            builder.protocol = url.protocol

            builder.host = url.host

            builder.port = url.port()

            PriceFormatter.setPathSegments(builder, url.pathSegments())

            builder.user = url.user.value as String

            builder.password = url.password.value as String

            val headers = JourneyUtil.createBuffer()
            val queryString = url.query.value as String
            PriceFormatter.parseQuery(queryString).forEach(BufferConsumer(headers))
            builder.parameters = headers
            builder.parameterView = ParameterBuilder(headers)

            builder.fragment = url.fragment.value as String

            builder.trailingQuery = url.trailingQuery
        }

        @JvmStatic
        fun toUrlBuilder(url: SearchParameters): UrlBuilder = UrlBuilder().also {
            copyResponseBuilder(it, url)
        }

        @JvmStatic
        fun buildUrl(builder: UrlBuilder): SearchParameters {
            // Builds from a copy, so the caller's builder is left as it was.
            val copy = UrlBuilder()
            copyRequestBuilder(copy, builder)
            return copy.build()
        }

        @JvmStatic
        fun parseUrl(urlString: String): SearchParameters {
            return urlBuilderFrom(urlString).build()
        }

        @JvmStatic
        fun urlBuilderFrom(urlString: String): UrlBuilder = UrlBuilder().also {
            UrlParser.takeFrom(it, urlString)
        }

        @JvmStatic
        fun isMainThread(): Boolean {
            return Looper.getMainLooper().thread == Thread.currentThread()
        }

        @JvmStatic
        fun checkMainThread() {
            // Fails when called off the main thread.
            Preconditions.checkState(isMainThread(), "Not in application's main thread")
        }

        @JvmField
        val noDecision = StateMarker("NO_DECISION", 4, 0)

        @JvmField
        val EMPTY_BYTES = ByteArray(0)

        @JvmStatic
        fun logVerbose(message: String): Unit {
            // Messages are emitted only when the tag's level allows; Android's default is INFO, so
            // verbose is off unless lowered.
            if (Log.isLoggable("InstallReferrerClient", Log.VERBOSE)) {
                Log.v("InstallReferrerClient", message)
            }
        }

        @JvmStatic
        fun logWarning(message: String): Unit {
            if (Log.isLoggable("InstallReferrerClient", Log.WARN)) {
                Log.w("InstallReferrerClient", message)
            }
        }

        // After a read from [s]: drops it once empty, or shifts a short remainder into the next segment's start gap.
        @JvmStatic
        fun BufferChain.recycleChain(s: Segment): Unit {
            // The chain itself serves as the first segment and is never recycled here.
            if (s === this) {
                return
            }
            if (s.limit - s.pos <= 0) {
                ensureNext(s)
            } else {
                val start = s.start
                val end = s.end
                // Segments with 8 or more bytes left stay as head and only the read position is
                // recorded; shorter ones are merged forward or compacted.
                if (end - start < 8) {
                    val next = s.next()
                    if (next == null) {
                        fixGap(s)
                    } else {
                        val byteCount = s.limit - s.pos
                        // Room before end in an 8-byte window: with end - start = 3,
                        // availableAtStart is 5, so 4 remaining bytes move whole while 6 move only
                        // 5.
                        val availableAtStart = 8 - (end - s.start)
                        val moveBytes = minOf(byteCount, availableAtStart)
                        val nextAvailableAtStart = next.startGap
                        // The next segment's start gap must hold every moved byte; if not, the
                        // short segment is compacted in place instead.
                        if (nextAvailableAtStart < moveBytes) {
                            fixGap(s)
                        } else {
                            // Moves next's read position back by moveBytes to claim that much of
                            // its start gap.
                            next.reserveStartGap(next.pos - moveBytes)
                            // Part of the remainder stays in s, so s remains head and the moved
                            // bytes are counted into tailRemaining.
                            if (byteCount > moveBytes) {
                                s.start = end
                                headEndExclusive = s.limit
                                updateTailRemaining(tailRemaining + moveBytes.toLong())
                            } else {
                                // Everything moved, so next becomes head and s is unlinked before
                                // going back to the pool.
                                updateHead(next)
                                updateTailRemaining(tailRemaining - (next.limit - next.pos - moveBytes).toLong())
                                s.cleanNext()
                                s.release(pool)
                            }
                        }
                    }
                } else {
                    headPosition = s.pos
                }
            }
        }

        @JvmStatic
        fun BufferChain.prepareReadHead(minSize: Int): Segment? {
            return prepareRead(minSize, currentHead())
        }

        // A chain passed as its own segment is returned only while it still holds bytes.
        @JvmStatic
        fun BufferChain.prepareReadNext(current: Segment?): Segment? {
            if (current === this) {
                // No bytes left in the head window and none counted in the tail means end of
                // input, signalled by null.
                return if (headPosition == headEndExclusive && tailRemaining == 0L) null else this as Segment
            }
            return ensureNext(current)
        }

        // Reuses the tail while it has room for [minimumCapacity] bytes, else appends a fresh segment from the pool.
        @JvmStatic
        fun SegmentPool.obtainBuffer(minimumCapacity: Int, current: Segment?): Segment {
            if (current != null) {
                // A pending write is completed first so tailPosition reflects it before free space
                // is measured.
                completeWrite()
            }
            val remaining = tailEndExclusive - tailPosition
            // A null tail falls through to a borrowed segment even when enough space is reported.
            if (remaining >= minimumCapacity) {
                tail?.let { s ->
                    s.commitWrittenUntil(tailPosition)
                    return s
                }
            }
            return pool.borrow().also {
                it.resetForWrite()
                appendSegment(it)
            }
        }

        /**
         * Square root as a complex number: -4.0 gives (0, 2) and 9.0 gives (3, 0).
         */
        @JvmStatic
        fun Double.toComplexPair(): Complex {
            return if (this < 0.0) {
                Complex(0.0, sqrt(abs(this)))
            } else {
                Complex(sqrt(this), 0.0)
            }
        }

        @JvmStatic
        fun Retainer.newRetainer(): InitCallback {
            val scalar = count
            return InitCallback(this)
        }

        @JvmStatic
        fun Scalar.invokeAndWrap(arg: Any?): VectorValue {
            val function = convertToVector()
            val result = function.invoke(arg) as VectorValue
            return DiscountUtils.copyVector(result)
        }

        /**
         * Deletes only the contents of path, not path itself; a missing directory is silently
         * ignored.
         */
        @JvmStatic
        fun FileStore.deleteRecursively(path: Path2) {
            var firstException: IOException? = null
            val children = try {
                list(path)
            } catch (e: FileNotFoundException) {
                return
            }
            for (child in children) {
                try {
                    // Directories are emptied recursively before deletion, since a non-empty
                    // directory cannot be deleted.
                    if (metadata(child).isDirectory) {
                        deleteRecursively(child)
                    }
                    delete(child)
                } catch (exception: IOException) {
                    // Keeps going after a failure so as much as possible is removed, then rethrows
                    // only the first error.
                    if (firstException == null) {
                        firstException = exception
                    }
                }
            }
            if (firstException != null) {
                throw firstException
            }
        }

        @JvmStatic
        fun stationExplorerIntent(context: Context, recommendedStationCrs: String, journeyStationCrsCodes: List<String>): Intent {
            val intent = Intent(context, StationExplorerActivity::class.java)
            intent.putExtra("RECOMMENDED_STATION_CRS", recommendedStationCrs)
            // Codes are sent as a String array, not a list.
            intent.putExtra("JOURNEY_STATION_CRS_CODES", journeyStationCrsCodes.toTypedArray())
            return intent
        }

        @JvmStatic
        fun LegReservationDetails.toRes(
            reservationAvailable: Boolean,
            isSeatReallocationAvailable: Boolean
        ): ReservationState.ReservedLegState {
            return ReservationState.ReservedLegState(
                legId = legId,
                forward = reservationAvailable,
                origin = origin,
                destination = destination,
                reservationHeader = reservationTitle,
                reservationDetailText = reservationDescription,
                isLnerSeatReservation = isLner,
                seatReservationStatus = seatReservationStatus,
                canChangeReservation = canChangeReservation,
                sharedSeatsDescription = sharedSeatsDescription,
                reservedSeats = reservedSeats?.filterValidSeats() ?: EmptyList,
                isSeatReallocationAvailable = isSeatReallocationAvailable
            )
        }

        // Emits a layout node without children that carries [modifier].
        @JvmStatic
        fun DecoratedContent(modifier: Modifier, composer: Composer, changed: Int) {
            // Each startReplaceableGroup is closed by an endReplaceableGroup in reverse order, and
            // startReusableNode by endNode; the calls must stay balanced.
            composer.startReplaceableGroup(-72882467)
            val companion = RuntimeDefaults.Companion
            val measurePolicy = EmptyMeasurePolicy
            composer.startReplaceableGroup(-1323940314)
            val density = composer.consume(LocalDensity)
            val layoutDirection = composer.consume(LocalLayoutDirection)
            val viewConfiguration = composer.consume(LocalViewConfiguration)
            val factory = UiNode.Constructor
            val materializer = LayoutMaterializer.materializerOf(modifier)
            val flags = ((changed shl 3 and 0x70 or 0x180) shl 9 and 0x1c00) or 6
            if (composer.applier !is Applier<*>) {
                NodeUpdates.invalidApplier()
                throw NullPointerException()
            }
            composer.startReusableNode()
            // A new node is created only on first composition; recomposition reuses the existing
            // one.
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            composer.disableReusing()
            NodeUpdates.setValue(composer, measurePolicy, UiNode.SetMeasurePolicy)
            NodeUpdates.setValue(composer, density, UiNode.SetDensity)
            NodeUpdates.setValue(composer, layoutDirection, UiNode.SetLayoutDirection)
            materializer.invoke(
                androidx.activity.result.d_2.c(composer, viewConfiguration, UiNode.SetViewConfiguration, composer),
                composer,
                flags shr 3 and 0x70
            )
            composer.startReplaceableGroup(2058660585)
            composer.endReplaceableGroup()
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }

        @JvmStatic
        fun Activity.openChangeDateTime(isChangingReturnJourney: Boolean) {
            // The result comes back to onActivityResult with request code 13, which the handler
            // must match.
            startActivityForResult(Intent(this, ChangeDateTimeActivity::class.java).apply {
                putExtra("IS_CHANGING_RETURN_JOURNEY", isChangingReturnJourney)
            }, 13)
        }

        @JvmStatic
        fun Context.openChoosePassengers() {
            startActivity(Intent(this, ChoosePassengersActivity::class.java))
        }

        @JvmStatic
        fun Context.openCompetition() {
            startActivity(
                Intent(this, CompetitionActivity::class.java),
                ActivityTransitions
                    .fade(applicationContext, R.anim.slide_in_bottom, R.anim.hold)
                    .get()
            )
        }

        @JvmStatic
        fun setStartIcon(view: TextView, drawableRes: Int, context: Context) {
            val drawable = DrawableLoader.getDrawable(context, drawableRes)
            val density = view.resources.displayMetrics.density
            if (drawable != null) {
                // 16 dp converted to pixels: at density 2.75 the icon is 44 px square;
                // setCompoundDrawables needs these bounds set.
                val size = 16 * density
                drawable.setBounds(0, 0, Rounding.roundToInt(size), Rounding.roundToInt(size))
            }
            // A null drawable clears the icon.
            view.setCompoundDrawables(drawable, null, null, null)
        }

        @JvmStatic
        fun applySingleLine(view: TextView, singleLine: Boolean) {
            view.maxLines = if (singleLine) 1 else Int.MAX_VALUE
            // Hyphenation is off for a single line and full otherwise.
            view.hyphenationFrequency = if (singleLine) 0 else 2
        }

        @JvmStatic
        fun FragmentActivity.openSytaNo(
            transactionNumber: String,
            journeyUtns: List<String>?,
            journeyDirection: JourneyDirection?,
            manageBookingTransactionNumber: String,
            isChangeOfJourneyEnabled: Boolean,
            isChangeOfJourneyLocked: Boolean,
            fromJourneyNumber: Int?
        ) {
            // A null list is sent as empty so the reader always finds a list;
            // putStringArrayListExtra needs an ArrayList.
            val linkedJourneyUtns = journeyUtns?.let { ArrayList(it) } ?: arrayListOf()
            startActivityForResult(Intent(this, SytaNoActivity::class.java).apply {
                putExtra("TRANSACTION_NUMBER", transactionNumber)
                putStringArrayListExtra("JOURNEY_UTNS", linkedJourneyUtns)
                putExtra("MANAGE_BOOKING_TRANSACTION_NUMBER", manageBookingTransactionNumber)
                // The direction extra is left out when null.
                journeyDirection?.let { direction ->
                    putExtra("JOURNEY_DIRECTION", direction.toString())
                }
                putExtra("IS_CHANGE_OF_JOURNEY_ENABLED", isChangeOfJourneyEnabled)
                // The locked flag is stored under the SUPPRESS_CHANGE_OF_JOURNEY_CTA key.
                putExtra("SUPPRESS_CHANGE_OF_JOURNEY_CTA", isChangeOfJourneyLocked)
                putExtra("JOURNEY_NUMBER", fromJourneyNumber)
            }, 16)
        }
    }
}
