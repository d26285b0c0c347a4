/*
 * Collects static helpers in the companion of a class that is also a ValueSupplier and a
 * MapFactory. Context and Activity extensions start screens with intents, extras, request codes
 * and sometimes transition options. Other helpers copy URLs between Ktor Url and URLBuilder, check
 * the main thread, gate logging, keep segment bookkeeping for BufferChain and SegmentPool, and
 * adapt files, complex roots and reservation state. The helpers are @JvmStatic functions and
 * @JvmField fields, so callers need no instance. The only mutable shared state is the instant-app
 * cache, appContext and isInstantApp, and it is written inside the synchronized isInstantApp
 * extension.
 */
package app.ui.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.Layout
import android.util.Log
import android.widget.TextView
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
import logging.ActivityTransitions
import construct.MapFactory
import androidx.appcompat.content.res.AppCompatResources as DrawableLoader
import core.model.sytero.JourneyDirection
import foundation.EmptyMeasurePolicy
import io.ktor.http.Url as SearchParameters
import io.ktor.http.URLBuilder as UrlBuilder
import io.ktor.http.takeFrom
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.abs
import kotlin.math.sqrt
import journey2.LegReservationDetails
import kotlin.math.roundToInt
import app.journey.util.JourneyUtil
import parsing.BufferConsumer
import okio.Path as Path2
import app.journey4.ReservationState
import retain.Retainer
import startup.InitCallback
import state.StateMarker
import okio.FileSystem as FileStore
import app.util.DiscountUtils
import com.google.common.base.Preconditions
import app.util.PriceFormatter
import support.Suppliers
import support.ValueSupplier
import util.filterValidSeats
import androidx.compose.ui.Modifier
import uk.co.icectoc.customer.R
import androidx.compose.ui.unit.Density as SimpleDensity

/**
 * Each instance returns a new insertion-ordered LinkedHashMap from createEmptyMap and the shared
 * Suppliers.ENTRIES value from get. INSTANCE and OTHER_INSTANCE are two separate objects of this
 * kind.
 */
class NavigationHelpers : ValueSupplier, MapFactory {

    override fun createEmptyMap(): Any {
        return LinkedHashMap<Any?, Any?>()
    }

    override fun get(): Any? {
        val entries = Suppliers.ENTRIES
        return entries
    }

    companion object {
        /**
         * These two fields cache the instant-app answer and the application context it belongs to.
         * Only the isInstantApp extension below reads and writes them.
         */
        @JvmField
        var appContext: Context? = null

        @JvmField
        var isInstantApp: Boolean? = null

        @JvmField
        val INSTANCE = NavigationHelpers()

        @JvmField
        val OTHER_INSTANCE = NavigationHelpers()

        /**
         * A Compose density of 1 pixel per dp with a font scale of 1.
         */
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
                // The stale answer is cleared first, so if the PackageManager call throws, the
                // next call queries again.
                this@Companion.isInstantApp = null
            }
            return context.packageManager.isInstantApp.also {
                this@Companion.isInstantApp = it
                this@Companion.appContext = context
            }
        }

        /**
         * Starts JoinLoyaltyActivity with an options Bundle from ActivityTransitions.fade, built
         * from the slide_in_bottom and hold animation resources. openZenneBex and openCompetition
         * do the same for their screens.
         */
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

        /**
         * Starts GarvoriaSelectionActivity with no transition options. openChoosePassengers below
         * does the same.
         */
        @JvmStatic
        fun Context.openGarvoriaSelection() {
            startActivity(
                Intent(this, GarvoriaSelectionActivity::class.java)
            )
        }

        /**
         * Copies each part of [url] into [builder], one field at a time. The query parameters are
         * rebuilt into a fresh buffer instead of reusing url's own parameter builder.
         */
        @JvmStatic
        fun copyRequestBuilder(builder: UrlBuilder, url: UrlBuilder) {
            builder.protocol = url.protocol

            builder.host = url.host

            builder.port = url.port

            builder.encodedPathSegments = url.encodedPathSegments

            builder.encodedUser = url.encodedUser

            builder.encodedPassword = url.encodedPassword

            // Parameters go into a fresh buffer; setting it as encodedParameters makes the decoded
            // view wrap that same buffer, so both see one set of data.
            val headers = JourneyUtil.createBuffer()
            JourneyUtil.copyHeaders(headers, url.encodedParameters.build())
            builder.encodedParameters = headers

            builder.encodedFragment = url.encodedFragment

            builder.trailingQuery = url.trailingQuery
        }

        /**
         * Fills [builder] from a built Url, the reverse direction of copyRequestBuilder. Path
         * segments are set through PriceFormatter.setPathSegments, and the encoded query is parsed
         * into name/value pairs.
         */
        @JvmStatic
        fun copyResponseBuilder(builder: UrlBuilder, url: SearchParameters) {
            builder.protocol = url.protocol

            builder.host = url.host

            // specifiedPort is the port written in the URL rather than the protocol default, so a
            // URL without a port leaves the builder's port unspecified too.
            builder.port = url.specifiedPort

            PriceFormatter.setPathSegments(builder, url.segments)

            builder.encodedUser = url.encodedUser

            builder.encodedPassword = url.encodedPassword

            // The query is parsed into decoded values, so they go in through the decoded view.
            val headers = JourneyUtil.createBuffer()
            val queryString = url.encodedQuery
            // BufferConsumer writes each parsed pair into headers.
            PriceFormatter.parseQuery(queryString).forEach(BufferConsumer(headers))
            // Clearing first discards whatever parameters the builder held, so it ends up with
            // only the query of [url].
            builder.parameters.clear()
            builder.parameters.appendAll(headers.build())

            builder.encodedFragment = url.encodedFragment

            builder.trailingQuery = url.trailingQuery
        }

        /**
         * toUrlBuilder and buildUrl form a round trip: a Url becomes an editable builder, and a
         * builder becomes a Url again.
         */
        @JvmStatic
        fun toUrlBuilder(url: SearchParameters): UrlBuilder = UrlBuilder().also {
            copyResponseBuilder(it, url)
        }

        /**
         * Builds from a fresh builder filled by copyRequestBuilder instead of calling build on
         * [builder] itself.
         */
        @JvmStatic
        fun buildUrl(builder: UrlBuilder): SearchParameters {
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
            it.takeFrom(urlString)
        }

        /**
         * True only on the thread of the main Looper. checkMainThread turns false into an
         * IllegalStateException carrying its message.
         */
        @JvmStatic
        fun isMainThread(): Boolean {
            return Looper.getMainLooper().thread == Thread.currentThread()
        }

        @JvmStatic
        fun checkMainThread() {
            Preconditions.checkState(isMainThread(), "Not in application's main thread")
        }

        @JvmField
        val noDecision = StateMarker("NO_DECISION", 4, 0)

        @JvmField
        val EMPTY_BYTES = ByteArray(0)

        /**
         * Both loggers emit only when Log.isLoggable allows that level for the
         * InstallReferrerClient tag. With the default INFO level for the tag, verbose messages are
         * dropped and warnings pass.
         */
        @JvmStatic
        fun logVerbose(message: String): Unit {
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
            // A chain passed in as its own segment is left untouched.
            if (s === this) {
                return
            }
            // When s has no unread bytes left, ensureNext takes over from it.
            if (s.limit - s.pos <= 0) {
                ensureNext(s)
            } else {
                val start = s.start
                val end = s.end
                // Merging is tried only when the start..end span of s is under 8. A larger segment
                // just records s.pos as headPosition.
                if (end - start < 8) {
                    val next = s.next()
                    if (next == null) {
                        // With no next segment there is nothing to receive the bytes, so fixGap(s)
                        // handles them.
                        fixGap(s)
                    } else {
                        val byteCount = s.limit - s.pos
                        // Example: start 0 and end 5 give availableAtStart 3. With 10 unread bytes
                        // moveBytes is min(10, 3) = 3; with 2 unread bytes it is 2.
                        val availableAtStart = 8 - (end - s.start)
                        val moveBytes = minOf(byteCount, availableAtStart)
                        val nextAvailableAtStart = next.startGap
                        // The move needs next to have at least moveBytes of free start gap; if it
                        // has less, fixGap(s) is used instead.
                        if (nextAvailableAtStart < moveBytes) {
                            fixGap(s)
                        } else {
                            next.reserveStartGap(next.pos - moveBytes)
                            // When some bytes remain in s, its start moves to end,
                            // headEndExclusive becomes s.limit and tailRemaining grows by
                            // moveBytes.
                            if (byteCount > moveBytes) {
                                s.start = end
                                headEndExclusive = s.limit
                                updateTailRemaining(tailRemaining + moveBytes.toLong())
                            } else {
                                // When every unread byte fits (2 of 2 in the example), next
                                // becomes the head, s is unlinked and s goes back to the pool.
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
            // Reading starts from the chain's current head.
            return prepareRead(minSize, currentHead())
        }

        // A chain passed as its own segment is returned only while it still holds bytes.
        @JvmStatic
        fun BufferChain.prepareReadNext(current: Segment?): Segment? {
            if (current === this) {
                return if (headPosition == headEndExclusive && tailRemaining == 0L) null else this as Segment
            }
            // A null segment yields null, and any other segment is handed to ensureNext.
            return current?.let { ensureNext(it) }
        }

        // Reuses the tail while it has room for [minimumCapacity] bytes, else appends a fresh segment from the pool.
        @JvmStatic
        fun SegmentPool.obtainBuffer(minimumCapacity: Int, current: Segment?): Segment {
            if (current != null) {
                // The previous write is completed first, so the tail positions read below include
                // it.
                completeWrite()
            }
            val remaining = tailEndExclusive - tailPosition
            // Example: tailEndExclusive 8192 and tailPosition 8000 leave 192 bytes. That is enough
            // for a minimumCapacity of 100, but 200 borrows a new segment. A null tail also falls
            // through to borrowing.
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
         * Takes the square root as a complex pair. -4.0 gives Complex(0.0, 2.0) and 9.0 gives
         * Complex(3.0, 0.0). NaN fails the < 0.0 test and yields a NaN real part.
         */
        @JvmStatic
        fun Double.toComplexPair(): Complex {
            return if (this < 0.0) {
                Complex(0.0, sqrt(abs(this)))
            } else {
                Complex(sqrt(this), 0.0)
            }
        }

        /**
         * Wraps the receiver in a new InitCallback.
         */
        @JvmStatic
        fun Retainer.newRetainer(): InitCallback {
            val scalar = count
            return InitCallback(this)
        }

        /**
         * Invokes the function from convertToVector with [arg] and casts the result to
         * VectorValue, so a null or a different type throws. It then returns what
         * DiscountUtils.copyVector makes of that result.
         */
        @JvmStatic
        fun Scalar.invokeAndWrap(arg: Any?): VectorValue {
            val function = convertToVector()
            val result = function.invoke(arg) as VectorValue
            return DiscountUtils.copyVector(result)
        }

        /**
         * Deletes the entries under [path] and leaves [path] itself in place. A missing path
         * returns quietly.
         */
        @JvmStatic
        fun FileStore.deleteRecursively(path: Path2) {
            var firstException: IOException? = null
            val children = try {
                list(path)
            } catch (e: FileNotFoundException) {
                return
            }
            // A child that fails is skipped and the remaining children are still tried. Only the
            // first IOException is kept, and it is thrown after the loop.
            for (child in children) {
                try {
                    // Directories are emptied through deleteRecursively before delete removes
                    // them.
                    if (metadata(child).isDirectory) {
                        deleteRecursively(child)
                    }
                    delete(child)
                } catch (exception: IOException) {
                    if (firstException == null) {
                        firstException = exception
                    }
                }
            }
            if (firstException != null) {
                throw firstException
            }
        }

        /**
         * Builds the intent but does not start it. The CRS codes go in as a String array extra, to
         * be read with getStringArrayExtra.
         */
        @JvmStatic
        fun stationExplorerIntent(context: Context, recommendedStationCrs: String, journeyStationCrsCodes: List<String>): Intent {
            val intent = Intent(context, StationExplorerActivity::class.java)
            intent.putExtra("RECOMMENDED_STATION_CRS", recommendedStationCrs)
            intent.putExtra("JOURNEY_STATION_CRS_CODES", journeyStationCrsCodes.toTypedArray())
            return intent
        }

        /**
         * Maps the leg onto ReservedLegState. reservationAvailable sets legCanBeModified,
         * isSeatReallocationAvailable sets isLastLeg, and isLner, seatReservationStatus and
         * canChangeReservation fill seatsReserved, seatCount and seatReservationsPresent. Null
         * reservedSeats gives an empty seatNumbers list, and otherwise the seats pass through
         * filterValidSeats.
         */
        @JvmStatic
        internal fun LegReservationDetails.toRes(
            reservationAvailable: Boolean,
            isSeatReallocationAvailable: Boolean
        ): ReservationState.ReservedLegState {
            return ReservationState.ReservedLegState(
                legId = legId,
                legCanBeModified = reservationAvailable,
                origin = origin,
                destination = destination,
                reservationTitle = reservationTitle,
                reservationDescription = reservationDescription,
                seatsReserved = isLner,
                seatCount = seatReservationStatus,
                seatReservationsPresent = canChangeReservation,
                sharedSeatsDescription = sharedSeatsDescription,
                seatNumbers = reservedSeats?.filterValidSeats() ?: emptyList(),
                isLastLeg = isSeatReallocationAvailable
            )
        }

        // Emits a layout node without children that carries [modifier].
        @Composable
        @JvmStatic
        fun DecoratedContent(modifier: Modifier) {
            Layout({}, modifier, EmptyMeasurePolicy)
        }

        /**
         * Starts ChangeDateTimeActivity for a result with request code 13. The extra says whether
         * the return journey is the one being changed.
         */
        @JvmStatic
        fun Activity.openChangeDateTime(isChangingReturnJourney: Boolean) {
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
                val size = 16 * density
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to 16
                // dp in pixels first; density 2.0 gives 32 × 32. A missing resource passes null
                // and clears the left drawable.
                drawable.setBounds(0, 0, size.roundToInt(), size.roundToInt())
            }
            view.setCompoundDrawables(drawable, null, null, null)
        }

        @JvmStatic
        fun applySingleLine(view: TextView, singleLine: Boolean) {
            // Single line caps maxLines at 1; otherwise lines are unlimited. The same flag
            // switches the hyphenation frequency between the values 0 and 2.
            view.maxLines = if (singleLine) 1 else Int.MAX_VALUE
            view.hyphenationFrequency = if (singleLine) 0 else 2
        }

        /**
         * Starts SytaNoActivity for a result with request code 16, carrying the transaction
         * numbers, journey UTNs, the optional direction and the change-of-journey flags as extras.
         */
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
            // putStringArrayListExtra needs an ArrayList, so the UTNs are copied into one. A null
            // list becomes an empty one, so the JOURNEY_UTNS extra is always present.
            val linkedJourneyUtns = journeyUtns?.let { ArrayList(it) } ?: arrayListOf()
            startActivityForResult(Intent(this, SytaNoActivity::class.java).apply {
                putExtra("TRANSACTION_NUMBER", transactionNumber)
                putStringArrayListExtra("JOURNEY_UTNS", linkedJourneyUtns)
                putExtra("MANAGE_BOOKING_TRANSACTION_NUMBER", manageBookingTransactionNumber)
                // JOURNEY_DIRECTION is added only for a non-null direction, stored as its toString
                // text.
                journeyDirection?.let { direction ->
                    putExtra("JOURNEY_DIRECTION", direction.toString())
                }
                putExtra("IS_CHANGE_OF_JOURNEY_ENABLED", isChangeOfJourneyEnabled)
                // isChangeOfJourneyLocked is stored under the SUPPRESS_CHANGE_OF_JOURNEY_CTA key.
                putExtra("SUPPRESS_CHANGE_OF_JOURNEY_CTA", isChangeOfJourneyLocked)
                putExtra("JOURNEY_NUMBER", fromJourneyNumber)
            }, 16)
        }
    }
}
