/*
 * Gathers loosely related top-level helpers for journey and ticket booking screens. It builds
 * analytics item maps for the selected outbound and inbound journeys and tickets, filters and
 * prices alternative journeys around an original departure, and summarises passengers, tickets and
 * seat reservations for display. It also wraps Android utilities for drawables, animations,
 * bitmaps, broadcasts and index checks. Most functions are stateless and only read their
 * arguments, while the two executor getters lazily create one shared instance under a class lock.
 * Several functions take an integer mask whose set bits replace a passed argument with a fixed
 * default.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.hardware.camera2.CameraCharacteristics
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.core.content.ContextCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.exifinterface.media.ExifInterface
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import core.screen.deals.Weekday as DayFilter
import core.screen.deals.ExploreDealsUnfilteredItem as FilterAllOption
import core.screen.deals.ExploreDealsFilterState as FilterGroup
import core.screen.deals.ExploreDealsFilterItem as FilterOption
import core.screen.deals.DepartureTimeSlot as TimeFilter
import datetime.DateFormats
import app.booking.JourneyNames
import app.booking.Logger
import app.booking.StationNames
import app.injection.Settings
import app.injection.SettingsBuilder
import com.google.android.gms.internal.measurement.zzaio as zzoj
import core.model.Station
import core.model.StationsResponse
import core.model.sytero.DiscountType
import core.model.sytero.JourneyFareResponse
import core.model.sytero.TicketClass
import core.model.sytero.TicketResponse
import core.model.shared.DiscountResponse
import core.model.shared.Journey
import core.model.shared.JourneyDetail
import core.model.shared.JourneyType
import core.model.shared.Leg
import core.model.shared.Pricing
import core.model.shared.StationResponse
import core.model.shared.TicketDetail
import ticket.selection.TicketOption as FareOption
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import support.ValueSupplier
import java.util.concurrent.ScheduledExecutorService
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import kotlin.coroutines.Continuation
import kotlin.math.floor
import kotlin.math.roundToInt
import app.booking.ui.FareSignature as LegKey
import app.sytero.alternatetrains.SyteRoResultsProvider
import app.sytero.alternatetrains.AlternateTrainsResults as SyteRoStore
import app.booking3.JourneyFormatter
import app.booking3.LegNotices
import ot.w_2
import app.obvivio.RkSummaryRes
import confirmation.CojDetailsProvider
import confirmation.SpotlightType as JourneyEntryPoint
import confirmation.EvleTraDetails as EvleTraDetailsProvider
import app.station.HomeHeader
import app.valterix.CheckState
import uk.co.icectoc.customer.R
import app.zenlerel.PelraRexInput as TicketData
import journey2.JourneyDirection2 as JourneySummary
import journey2.ReservationsSummaryLeg as LegSeats
import journey2.ObviVioTimes as OriginalJourney
import journey2.PassengersAndRailcards as PassengerSummary
import journey2.ReservationsSummaryLegSection as SeatLegsInfo
import journey2.ReservationsSummary as SeatReservationInfo
import journey2.SummaryRes
import journey2.JourneySummary as TicketSummary

@JvmField
val EMPTY_CHARS = CharArray(0)

/**
 * Lowercase hexadecimal digits indexed by nibble value; bytesToHex looks up the high and low four
 * bits of each byte in this table.
 */
@JvmField
val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

/**
 * When this array is passed to a styled-attribute lookup, each value comes back at the position
 * its id holds here, so the order of the ids fixes the index a reader must use.
 */
@JvmField
val FLEXBOX_ATTRS = intArrayOf(
    R.attr.alignContent, R.attr.alignItems, R.attr.dividerDrawable,
    R.attr.dividerDrawableHorizontal, R.attr.dividerDrawableVertical, R.attr.flexDirection, R.attr.flexWrap,
    R.attr.justifyContent, R.attr.maxLine, R.attr.showDivider, R.attr.showDividerHorizontal,
    R.attr.showDividerVertical
)

/**
 * Same positional rule as FLEXBOX_ATTRS: a value read through this array is found at the index its
 * attribute id occupies here.
 */
@JvmField
val FLEXBOX_CHILD_ATTRS = intArrayOf(
    R.attr.layout_alignSelf, R.attr.layout_flexBasisPercent, R.attr.layout_flexGrow,
    R.attr.layout_flexShrink, R.attr.layout_maxHeight, R.attr.layout_maxWidth, R.attr.layout_minHeight,
    R.attr.layout_minWidth, R.attr.layout_order, R.attr.layout_wrapBefore
)

/**
 * Calls zzoj.zzC() on every get and converts the result to Int, so nothing is cached between
 * calls.
 */
object IntFlagSupplier : ValueSupplier {
    override fun get(): Any = zzoj.zzC().toInt()
}

/**
 * Returns null when no journey is selected, which makes analyticsItems drop the inbound journey
 * entry; otherwise the item name is derived from the journey id and its legs.
 */
fun inboundJourneyAnalyticsItem(provider: SyteRoResultsProvider): Map<String, String?>? {
    val response = provider.getSelectedJourney()
    return if (response != null) {
        mapOf(
            "item_name" to JourneyNames.itemName(response.id, response.legs),
            "item_category" to "inbound_journey"
        )
    } else {
        null
    }
}

/**
 * Returns the receiver chained through then with one element built from paddingValues.
 */
fun o1.f_2.padding(paddingValues: u0.c0_2): o1.f_2 = then(u0.e0_2(paddingValues))

/**
 * Null when there is no inbound ticket response, so the caller leaves this entry out; the ticket
 * name is used unchanged.
 */
fun inboundTicketAnalyticsItem(provider: SyteRoResultsProvider): Map<String, String?>? {
    val response = provider.getTicketResponse()
    return if (response != null) {
        mapOf("item_name" to response.name, "item_category" to "inbound_ticket")
    } else {
        null
    }
}

/**
 * Passes the same value for all four slots, e.g. padding(8f) builds b0_2(8, 8, 8, 8).
 */
fun o1.f_2.padding(all: Float): o1.f_2 = then(u0.b0_2(all, all, all, all))

/**
 * Unlike the inbound helpers this never returns null: a missing outbound journey is reported under
 * the name "Unknown journey", so the outbound journey entry is always present.
 */
fun outboundJourneyAnalyticsItem(provider: SyteRoResultsProvider): Map<String, String?> {
    val response = provider.getOutboundJourney()
    val name = response?.let { JourneyNames.itemName(it.id, it.legs) } ?: "Unknown journey"
    return mapOf("item_name" to name, "item_category" to "outbound_journey")
}

/**
 * The slot order is start, top, end, bottom, as in paddingWithDefaults, so horizontal fills the
 * first and third slots and vertical the second and fourth; e.g. (16, 4) builds (16, 4, 16, 4).
 */
fun o1.f_2.padding(horizontal: Float, vertical: Float): o1.f_2 =
    then(u0.b0_2(horizontal, vertical, horizontal, vertical))

/**
 * Falls back to "Unknown ticket" when no outbound ticket exists, so this entry is never dropped
 * either.
 */
fun outboundTicketAnalyticsItem(provider: SyteRoResultsProvider): Map<String, String?> {
    val name = provider.getOutboundTicketResponse()?.name ?: "Unknown ticket"
    return mapOf("item_name" to name, "item_category" to "outbound_ticket")
}

// Mask bits: 1 clears start, 4 clears end, 8 clears bottom; top is always 0.
fun o1.f_2.paddingWithDefaults(start: Float, end: Float, bottom: Float, mask: Int): o1.f_2 {
    // The value 2 is not tested, so it has no effect; e.g. mask 5 (1 or 4) zeroes start and end
    // and keeps bottom.
    val resolvedStart = if ((mask and 1) != 0) 0f else start
    val top = 0f
    val resolvedEnd = if ((mask and 4) != 0) 0f else end
    val resolvedBottom = if ((mask and 8) != 0) 0f else bottom
    return then(u0.b0_2(resolvedStart, top, resolvedEnd, resolvedBottom))
}

/**
 * Picks the offer label. When isCoj is true the branches are tested in order, so digital flexing
 * beats horizon, horizon beats upgrade, and upgrade beats the earlier and later spotlights. A
 * match on none of them returns an empty string instead of falling through to "season" or
 * "original".
 */
fun journeyOfferType(
    evleTraDetailsProvider: EvleTraDetailsProvider,
    syteRoResultsProvider: SyteRoResultsProvider,
    cojDetailsProvider: CojDetailsProvider
): String {
    val outboundClass = syteRoResultsProvider.getOutboundTicketResponse()?.ticketClass
    val inboundClass = syteRoResultsProvider.getTicketResponse()?.ticketClass
    // A missing journey review counts as no digital flexing.
    val digitalFlexing = evleTraDetailsProvider.journeyReview?.isDigitalFlexing ?: false
    if (cojDetailsProvider.isCoj()) {
        return when {
            digitalFlexing -> "digital_flex_included"
            cojDetailsProvider.isHorizon() -> "coj_horizon"
            cojDetailsProvider.isUpgrade(outboundClass, inboundClass) -> "coj_upgrade"
            evleTraDetailsProvider.spotlightType == JourneyEntryPoint.CojEarlierSpotlight -> "coj_earlier"
            evleTraDetailsProvider.spotlightType == JourneyEntryPoint.CojLaterSpotlight -> "coj_later"
            else -> ""
        }
    }
    // Reached only when isCoj is false; every spotlight type other than Season gives "original".
    if (evleTraDetailsProvider.spotlightType == JourneyEntryPoint.Season) {
        return "season"
    }
    return "original"
}

/**
 * Splits a pipe-delimited key into exactly six fields in the order ftot, fare setter, route
 * restriction, ticket restriction, origin NLC and destination NLC; any other field count returns
 * null. Empty fields still parse, e.g. "a||c|d|e|f" gives an empty fareSetter.
 */
fun parseFareSignature(legKey: String): LegKey? {
    val parts = legKey.split("|")
    if (parts.size != 6) return null
    return LegKey(
        ftot = parts[0],
        fareSetter = parts[1],
        routeRestriction = parts[2],
        ticketRestriction = parts[3],
        originNlc = parts[4],
        destinationNlc = parts[5]
    )
}

/**
 * A null ticketClass matches every option, so the result is then the overall minimum; returns null
 * when the list is empty or no option has the requested class.
 */
fun lowestPriceForClass(options: ArrayList<FareOption>, ticketClass: TicketClass?): Int? =
    options.filter { ticketClass == null || it.ticketClass == ticketClass }
        .minOfOrNull { it.priceInPennies }

/**
 * Returns a new style in which each span and paragraph property that is null, or for which q0_2.S
 * holds, is replaced by a fixed default, while set values pass through. Text direction is resolved
 * against direction: an unset direction becomes 1 or 2, and a stored value of 3 becomes 4 or 5,
 * for direction ordinal 0 or 1 respectively; any other stored value is kept.
 */
fun resolveTextStyleDefaults(style: n2.u_2, direction: b3.k_2): n2.u_2 {
    val spanStyle = style.a
    val foreground = spanStyle.a.b(n2.p_2.a)
    // q0_2.S decides whether fontSize is replaced; the same test governs letterSpacing and
    // lineHeight below.
    val fontSize = if (q0_2.S(spanStyle.b)) n2.q_2.a else spanStyle.b
    val fontWeight = spanStyle.c ?: s2.y_2.v
    val fontStyle = s2.t_2(spanStyle.d?.a ?: 0)
    val fontSynthesis = s2.u_2(spanStyle.e?.a ?: 1)
    val fontFamily = spanStyle.f ?: s2.k_2.a
    val fontFeatureSettings = spanStyle.g ?: ""
    val letterSpacing = if (q0_2.S(spanStyle.h)) n2.q_2.b else spanStyle.h
    val baselineShift = y2.a_2(spanStyle.i?.a ?: 0.0f)
    val geometricTransform = spanStyle.j ?: y2.k_2.c
    val localeList = spanStyle.k ?: u2.f_2.a.a()
    // Background is replaced when it equals t1.s_2.g rather than when it is null.
    val background = if (spanStyle.l == t1.s_2.g) n2.q_2.c else spanStyle.l
    val decoration = spanStyle.m ?: y2.h_2.b
    val shadow = spanStyle.n ?: t1.h0_2.d
    val drawStyle = spanStyle.o ?: v1.g_2.b
    val resolvedSpanStyle = n2.o_2(
        foreground, fontSize, fontWeight, fontStyle, fontSynthesis, fontFamily, fontFeatureSettings,
        letterSpacing, baselineShift, geometricTransform, localeList, background, decoration, shadow, drawStyle
    )

    val paragraphStyle = style.b
    val textAlign = y2.g_2(paragraphStyle.h)
    val textDirection = paragraphStyle.b
    // A direction ordinal other than 0 or 1 throws NoWhenBranchMatchedException in either
    // resolving branch, but only when the stored direction is 3 or null.
    val resolvedDirection = if (textDirection != null && textDirection.a == 3) {
        when (direction.ordinal) {
            0 -> 4
            1 -> 5
            else -> throw NoWhenBranchMatchedException()
        }
    } else if (textDirection == null) {
        when (direction.ordinal) {
            0 -> 1
            1 -> 2
            else -> throw NoWhenBranchMatchedException()
        }
    } else {
        textDirection.a
    }
    val lineHeight = if (q0_2.S(paragraphStyle.c)) n2.l_2.a else paragraphStyle.c
    val textIndent = paragraphStyle.d ?: y2.l_2.c
    val lineBreak = y2.e_2(paragraphStyle.i)
    val hyphens = y2.d_2(paragraphStyle.j)
    val textMotion = paragraphStyle.g ?: y2.m_2.c
    val resolvedParagraphStyle = n2.k_2(
        textAlign, y2.i(resolvedDirection), lineHeight, textIndent, null, lineBreak, hyphens, textMotion
    )
    return n2.u_2(resolvedSpanStyle, resolvedParagraphStyle, null)
}

/**
 * Uses the offset in effect at call time for the whole conversion, not the offset that applied at
 * the given instant, so an instant on the other side of a daylight-saving change is printed with
 * the current offset.
 */
fun formatIsoDateTime(millisecond: Long): String {
    val offset = OffsetDateTime.now().offset
    return Instant.ofEpochMilli(millisecond).atOffset(offset).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)
}

/**
 * Turns the task's state into a Result, failure when e(state) yields an exception and success with
 * f(state) otherwise, and resumes with it. With undispatched false it simply resumes delegate;
 * with true it resumes the continuation wrapped inside delegate directly, after vt.w_2.c installs
 * context state, and restores the previous value in finally.
 */
fun resumeTask(task: qt.r0_2<*>, delegate: Continuation<Any?>, undispatched: Boolean) {
    val state = task.i()
    val exception = task.e(state)
    val result: Result<Any?> = if (exception != null) {
        Result.failure(exception)
    } else {
        Result.success(task.f(state))
    }
    if (undispatched) {
        // delegate must be a vt.g_2 when undispatched is true; any other type throws
        // ClassCastException.
        val dispatched = delegate as vt.g_2<*>
        @Suppress("UNCHECKED_CAST")
        val continuation = dispatched.e as Continuation<Any?>
        val context = continuation.context
        val oldValue = vt.w_2.c(context, dispatched.w)
        // When c returns the a_5 marker no completion wrapper is made, and the finally block then
        // always calls vt.w_2.a.
        val undispatchedCompletion = if (oldValue !== vt.w_2.a_5) {
            qt.a0_2.c(continuation, context, oldValue)
        } else {
            null
        }
        try {
            continuation.resumeWith(result)
        } finally {
            // The old value is restored unless a completion wrapper exists and its
            // clearThreadContext returns false.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                vt.w_2.a(context, oldValue)
            }
        }
    } else {
        delegate.resumeWith(result)
    }
}

/**
 * Goes through AppCompatResources, which can inflate vector drawables on platform versions without
 * native vector support; returns null when the resource cannot be loaded.
 */
fun Context.getDrawableCompat(resId: Int): Drawable? =
    androidx.appcompat.content.res.AppCompatResources.getDrawable(this, resId)

/**
 * Writes at JPEG quality 100, and use closes the stream even if compression throws. A file with no
 * parent path returns without writing; otherwise the parent directory must already exist or
 * FileOutputStream throws FileNotFoundException.
 */
fun Bitmap.saveAsJpeg(file: File) {
    if (file.parentFile == null) return
    val stream: OutputStream = FileOutputStream(file)
    stream.use {
        compress(Bitmap.CompressFormat.JPEG, 100, it)
        it.flush()
    }
}

/**
 * Catches any Throwable from parsing, logs it under the fixed tag and returns null, so a malformed
 * value never reaches the caller as an exception.
 */
fun parseLiveDateTime(value: String): ph.d_2? {
    val tag = "ObviVioDataModel"
    return try {
        ph.d_2(JourneyFormatter.parseDateTimeMillis(value))
    } catch (e: Throwable) {
        Logger(tag).logException(e)
        null
    }
}

/**
 * formType ordinal 0 sends the close-form action with extra "feedbackResult", ordinal 1 the
 * close-campaign action with extra "feedbackResultCampaign"; any other ordinal throws. Local
 * broadcasts only reach receivers registered in this process.
 */
fun sendFormClosedBroadcast(context: Context, formType: nj.d_2, feedbackResult: cj.a_2?) {
    val broadcastManager = LocalBroadcastManager.getInstance(context)
    val intent = when (formType.ordinal) {
        0 -> Intent("com.lorrovia.closeForm").apply { putExtra("feedbackResult", feedbackResult) }
        1 -> Intent("com.lorrovia.closeCampaign").apply { putExtra("feedbackResultCampaign", feedbackResult) }
        else -> throw NoWhenBranchMatchedException()
    }
    broadcastManager.sendBroadcast(intent)
}

/**
 * Prefers the real-time departure and falls back to the timetabled departureTime only when the
 * real-time value is null.
 */
fun JourneyFareResponse.departureInstant(): ph.g_2 {
    val departureRealTime = this.departureRealTime
    return DateFormats.apiDateTime.parse(departureRealTime ?: this.departureTime)
}

/**
 * Sends the entries string under extra "feedbackEntries" through the process-local broadcast
 * manager.
 */
fun sendEntriesBroadcast(context: Context, entries: String) {
    val broadcastManager = LocalBroadcastManager.getInstance(context)
    val intent = Intent("com.lorrovia.entries")
    intent.putExtra("feedbackEntries", entries)
    broadcastManager.sendBroadcast(intent)
}

/**
 * Prefers crs, then nlc; when both are null it returns the four-letter text "null", not a Kotlin
 * null.
 */
fun Station.stationCode(): String = crs ?: nlc ?: "null"

/**
 * Starts an in-app review request and attaches a listener built from activity, formType,
 * feedbackResult, entries and reviewManager to the resulting task. When reviewService.a is null no
 * request is made; a task is instead completed at once with error lf.a_2(-1, 1), so the listener
 * still runs on that failure path.
 */
fun launchInAppReview(
    activity: androidx.fragment.app.n_2,
    formType: nj.d_2,
    feedbackResult: cj.a_2,
    entries: String
) {
    // Falls back to the activity itself when it has no application context.
    val context: Context = activity.applicationContext ?: activity
    val reviewManager = qf.ReviewManager(qf.e_2(context))
    val reviewService = reviewManager.b as qf.e_2
    val logger = qf.e_2.c
    logger.d("requestInAppReview (%s)", reviewService.b)
    val connection = reviewService.a
    val task: tf.m_2<*>
    if (connection == null) {
        logger.b("Play Store app is either not installed or not the official version")
        val error = lf.a_2(-1, 1)
        val failedTask = tf.m_2<Any?>()
        // Completion happens under the task's lock, so a second completion throws instead of
        // overwriting the stored error; listeners are notified through b.g only after the lock is
        // released.
        synchronized(failedTask.a) {
            if (failedTask.c) {
                throw IllegalStateException("Task is already complete")
            }
            failedTask.c = true
            failedTask.e = error
        }
        failedTask.b.g(failedTask)
        task = failedTask
    } else {
        val completionSource = tf.i()
        connection.b(lf.h_2(reviewService, completionSource, completionSource, 3), completionSource)
        task = completionSource.a
    }
    val listener = com.google.firebase.inappmessaging.internal.m_2(
        activity, formType, feedbackResult, entries, reviewManager
    )
    // The listener is queued, with tf.e_2.a, before task.c() is called.
    task.b.f(tf.g_2(tf.e_2.a, listener))
    task.c()
}

/**
 * Requires an explicit offset in the text; input without one fails and the DateTimeParseException
 * reaches the caller. Reverses formatIsoDateTime for whole milliseconds.
 */
fun parseIsoDateTimeMillis(date: String): Long =
    DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(date, Instant::from).toEpochMilli()

// Mask bits: 1 sets the ratio to 1, 2 uses a stiffness of 1500, 4 clears the threshold.
fun springWithDefaults(stiffness: Float, threshold: Any?, mask: Int): q0.k0_2<Any?> {
    // Without bit 1 the ratio is 0, since no parameter supplies it; e.g. mask 3 gives ratio 1,
    // stiffness 1500 and the given threshold.
    val ratio = if ((mask and 1) != 0) 1.0f else 0.0f
    val resolvedStiffness = if ((mask and 2) != 0) 1500.0f else stiffness
    val resolvedThreshold = if ((mask and 4) != 0) null else threshold
    return q0.k0_2(ratio, resolvedStiffness, resolvedThreshold)
}

/**
 * Counts only seats whose isCountedPlace is exactly true; null journeyLegs or a null seat list
 * counts as 0. E.g. legs with 2 of 3 and 1 of 1 seats counted give 3.
 */
fun Journey.countReservedSeats(): Int = journeyLegs?.sumOf { leg ->
    leg.reservedSeats?.count { seat ->
        seat.isCountedPlace == true
    } ?: 0
} ?: 0

// A negative start counts from the end; a non-negative end is a length from start, a negative one counts from the end.
fun substringSafe(start: Int, end: Int, str: String): String =
    str.run {
        // Both bounds are clamped to 0..length, so out-of-range values never throw. E.g. on
        // "abcdef", start -2 gives from 4; end 1 then gives to 5 and the result "e", and end -1
        // also gives to 5.
        val from = (if (start < 0) length + start else start).coerceIn(0, length)
        val to = (if (end >= 0) end + from else end + length).coerceIn(0, length)
        // Covers a negative end that lands before from, e.g. start 4 and end -3 on "abcdef" give
        // to 3, so an empty string is returned.
        if (to < from) "" else substring(from, to)
    }

/**
 * Each count of zero or less gives null so that line can be hidden; counts above one use the
 * plural word, e.g. (2, 1, 0) gives "2 Adults", "1 Child" and null.
 */
fun passengerSummary(adults: Int, children: Int, railcards: Int): PassengerSummary {
    val adultsText = if (adults > 0) "$adults ${if (adults > 1) "Adults" else "Adult"}" else null
    val childrenText = if (children > 0) "$children ${if (children > 1) "Children" else "Child"}" else null
    val railcardsText = if (railcards > 0) "$railcards ${if (railcards > 1) "Railcards" else "Garvoria"}" else null
    return PassengerSummary(adultsText, childrenText, railcardsText)
}

/**
 * Maps rotation codes 0 to 3 to quarter turns in degrees, e.g. 1 gives 90; any other code throws
 * IllegalArgumentException.
 */
fun surfaceRotationToDegrees(rotation: Int): Int = when (rotation) {
    0 -> 0
    1 -> 90
    2 -> 180
    3 -> 270
    else -> throw IllegalArgumentException("Unsupported surface rotation: $rotation")
}

/**
 * The string resource is a format pattern whose single placeholder takes the package name; the
 * resulting URI is opened with ACTION_VIEW, and starting the intent fails at the caller if no app
 * handles it.
 */
fun playStoreIntent(context: Context): Intent {
    val packageName = context.applicationContext.packageName
    val prefix = context.applicationContext.getString(R.string.ub_playStore_prefix)
    val uri = Uri.parse(String.format(prefix, packageName))
    return Intent("android.intent.action.VIEW", uri)
}

/**
 * Returns null when the resource cannot be loaded; otherwise the tint is applied to the returned
 * drawable itself.
 */
fun Context.tintedDrawable(resId: Int, color: Int): Drawable? {
    val drawable = ContextCompat.getDrawable(this, resId) ?: return null
    DrawableCompat.setTint(drawable, color)
    return drawable
}

/**
 * For opposite facing the rotations are subtracted and 360 added before the modulo, keeping the
 * result non-negative for inputs in 0..359, e.g. source 90 and dest 270 give (90 - 270 + 360) %
 * 360 = 180. Otherwise they are added, e.g. 270 and 180 give 90.
 */
fun relativeImageRotation(destRotationDegrees: Int, sourceRotationDegrees: Int, isOppositeFacing: Boolean): Int {
    val result = if (isOppositeFacing) {
        (sourceRotationDegrees - destRotationDegrees + 360) % 360
    } else {
        (sourceRotationDegrees + destRotationDegrees) % 360
    }
    // The message is only formatted when debug logging is on for this tag, so the string is not
    // built otherwise.
    if (androidx.camera.core.Logger.isDebugEnabled("CameraOrientationUtil")) {
        androidx.camera.core.Logger.d(
            "CameraOrientationUtil",
            String.format(
                "getRelativeImageRotation: destRotationDegrees=%s, sourceRotationDegrees=%s, isOppositeFacing=%s, result=%s",
                destRotationDegrees, sourceRotationDegrees, isOppositeFacing, result
            )
        )
    }
    return result
}

/**
 * Each pair holds one state attribute and its colour, stored at the same index in the two arrays.
 * Order matters because ColorStateList uses the first state set that matches. Throws
 * NullPointerException through !! when the vector resource cannot be created.
 */
fun tintedVectorDrawable(context: Context, resId: Int, vararg states: Pair<Int, Int>): VectorDrawableCompat {
    val colors = IntArray(states.size)
    val stateSets = Array(states.size) { IntArray(0) }
    for ((index, state) in states.withIndex()) {
        stateSets[index] = intArrayOf(state.first)
        colors[index] = state.second
    }
    val tint = ColorStateList(stateSets, colors)
    val drawable = VectorDrawableCompat.create(context.resources, resId, context.theme)!!
    DrawableCompat.setTintList(drawable, tint)
    return drawable
}

// Returns 4 when every leg has an LNER counted place, 5 when some do,
// 3 when every leg has a valid seat, 2 when some do, else 1.
fun classifyLegs(legs: List<Leg>): Int {
    // Counted-place legs are checked before valid-seat legs, so a single counted-place leg yields
    // 5 even when every leg has valid seats. For an empty list both counts equal the size 0, so
    // the result is 4.
    val lnerCountedLegs = legs.count { leg -> leg.hasLnerCountedPlace() }
    val legsWithValidSeats = legs.count { leg ->
        val seats = leg.reservedSeats
        // A leg counts when its seat list is non-empty and at least one seat is valid.
        !seats.isNullOrEmpty() && seats.any { seat -> seat.isValid() }
    }
    return when {
        lnerCountedLegs == legs.size -> 4
        lnerCountedLegs > 0 -> 5
        legsWithValidSeats == legs.size -> 3
        legsWithValidSeats > 0 -> 2
        else -> 1
    }
}

/**
 * Copies every entry as a string extra; null values are stored as null rather than skipped.
 */
fun Map<String, String?>.toBundle(): Bundle {
    val bundle = Bundle()
    for (key in keys) {
        bundle.putString(key, get(key))
    }
    return bundle
}

/**
 * Leg details, the view flag and the wheelchair flag are filled in only when outbound legs exist
 * and every one holds only valid, uncounted seats; otherwise just status and isUpdatable are set.
 * For returns with inbound legs, status and wheelchair check cover both directions. Two-leg
 * displays cap each leg at 3 seats, single-leg displays at 6.
 */
fun seatReservationInfo(
    outboundLegs: List<Leg>?,
    inboundLegs: List<Leg>?,
    type: JourneyType?,
    canViewSeats: Boolean,
    isUpdatable: Boolean
): SeatReservationInfo {
    // A null outbound list gives status 1 without classifying; an empty one classifies to 4 but
    // then skips to the short return at the end.
    val status = if (outboundLegs != null) classifyLegs(outboundLegs) else 1
    if (!outboundLegs.isNullOrEmpty() && allLegsHaveValidSeats(outboundLegs)) {
        // Single and open-return journeys, and any journey without inbound legs, skip to the
        // outbound-only branch below.
        if (type != JourneyType.SINGLE && type != JourneyType.OPENRETURN && !inboundLegs.isNullOrEmpty()) {
            // Inbound legs come first in the combined list; classifyLegs and allLegsHaveValidSeats
            // ignore order, and only its size is used later.
            val allLegs = inboundLegs + outboundLegs
            val allStatus = classifyLegs(allLegs)
            // If any inbound leg lacks fully valid seats, only the combined status is returned,
            // without leg details.
            if (!allLegsHaveValidSeats(allLegs)) {
                return SeatReservationInfo(allStatus, isUpdatable)
            }
            var legsInfo: SeatLegsInfo? = null
            // Two or more outbound legs show only the first two, with station codes and up to 3
            // seats each; the flag marks extra legs across both directions, e.g. 2 outbound plus 1
            // inbound gives 3 > 2, so true.
            if (outboundLegs.size >= 2) {
                val first = legSeatsWithDefaults(outboundLegs[0], true, "Outbound", 0, 8)
                val second = legSeatsWithDefaults(outboundLegs[1], true, "", 0, 8)
                legsInfo = SeatLegsInfo(first, second, (inboundLegs + outboundLegs).size > 2)
            } else if (outboundLegs.size == 1 && inboundLegs.size == 1) {
                val first = legSeatsWithDefaults(outboundLegs[0], false, "Outbound", 0, 8)
                val second = legSeatsWithDefaults(inboundLegs[0], false, "Return", 0, 8)
                legsInfo = SeatLegsInfo(first, second, false)
            } else if (outboundLegs.size == 1 && inboundLegs.size > 1) {
                val first = legSeats(outboundLegs[0], false, "Outbound", 6)
                legsInfo = SeatLegsInfo(first, null, true)
            }
            return SeatReservationInfo(allStatus, isUpdatable, legsInfo, canViewSeats, hasWheelchairSpace(allLegs))
        }
        // Outbound-only path: mask 12 clears the title and caps each of two legs at 3 seats, while
        // a single leg keeps limit 6 because mask 4 only clears its title.
        val legsInfo = if (outboundLegs.size >= 2) {
            val first = legSeatsWithDefaults(outboundLegs[0], true, null, 0, 12)
            val second = legSeatsWithDefaults(outboundLegs[1], true, null, 0, 12)
            SeatLegsInfo(first, second, outboundLegs.size > 2)
        } else {
            SeatLegsInfo(legSeatsWithDefaults(outboundLegs[0], false, null, 6, 4), null, false)
        }
        return SeatReservationInfo(status, isUpdatable, legsInfo, canViewSeats, hasWheelchairSpace(outboundLegs))
    }
    return SeatReservationInfo(status, isUpdatable)
}

/**
 * Shifts a negative remainder up by divisor so the value lands in 0 until divisor for a positive
 * divisor, then truncates to Int; e.g. floorMod(360, -30.5) gives 329.5 and so 329.
 */
fun floorMod(divisor: Int, value: Double): Int {
    val d = divisor.toDouble()
    var remainder = value % d
    if (remainder < 0.0) {
        remainder += d
    }
    return (if (remainder < 0.0) floor(remainder) else remainder).toInt()
}

/**
 * Returns the first field, in page order, whose w is mj.c_2.SCREENSHOT, cast to hj.i; a matching
 * field of another type throws ClassCastException. Null when no page has one.
 */
fun List<tj.a_2>.findScreenshotField(): hj.i? {
    for (page in this) {
        for (field in page.a) {
            if (field.w == mj.c_2.SCREENSHOT) {
                return field as hj.i
            }
        }
    }
    return null
}

/**
 * Skips every key for which getString returns null, which includes keys holding null.
 */
fun Bundle.toStringMap(): HashMap<String, String> {
    val map = HashMap<String, String>()
    for (key in keySet()) {
        val value = getString(key) ?: continue
        map[key] = value
    }
    return map
}

/**
 * Returns outbound journeys departing from earliest, when given, up to and including the original
 * journey's live or fallback departure; with no such departure the result is empty. With
 * onlyIncluded true only journeys holding a ticket included in the original ticket are kept.
 */
fun journeysBeforeOriginal(
    store: SyteRoStore,
    originalJourney: OriginalJourney,
    earliest: ph.g_2?,
    onlyIncluded: Boolean
): List<JourneyFareResponse> {
    val liveDeparture = originalJourney.liveDepartureTimeWithFallback ?: return emptyList()
    return store.syteRoResponse?.outboundJourneys.orEmpty()
        .filter { it.isWithinRange(earliest, liveDeparture) }
        .filter { !(onlyIncluded && !it.hasIncludedOriginalTicket()) }
}

/**
 * Returns null when crs or nlc is missing; the display name is passed on unchanged.
 */
fun StationResponse.toGreetingHeader(greeting: String): HomeHeader.Greeting? {
    val displayName = this.displayName
    val crs = this.crs ?: return null
    val nlc = this.nlc ?: return null
    return HomeHeader.Greeting(greeting, HomeHeader.StationInfo(displayName, crs, nlc))
}

/**
 * Keeps every journey at or after earliest (all when earliest is null) with an included-original
 * ticket, with no upper bound; the result is a new mutable list, empty when there is no response.
 */
fun journeysWithIncludedTicket(store: SyteRoStore, earliest: ph.g_2?): ArrayList<JourneyFareResponse> =
    store.syteRoResponse?.outboundJourneys.orEmpty()
        .filterTo(ArrayList()) { it.isWithinRange(earliest, null) && it.hasIncludedOriginalTicket() }

/**
 * Type 1 is relative-to-self, so from and to are fractions of the view's own height for a vertical
 * slide, with no horizontal movement. The alpha runs from to back to from, the reverse of the
 * slide, so (0, 1) slides down one view height while fading from 1 to 0. Both run 200 ms after
 * startOffset, and AnimationSet(false) keeps each child's own interpolator.
 */
fun slideFadeAnimation(from: Float, to: Float, startOffset: Long): AnimationSet {
    val translate: Animation = TranslateAnimation(1, 0.0f, 1, 0.0f, 1, from, 1, to)
    translate.interpolator = AccelerateDecelerateInterpolator()
    translate.duration = 200L
    translate.startOffset = startOffset
    val alpha: Animation = AlphaAnimation(to, from)
    alpha.interpolator = PathInterpolatorCompat.create(0.0f, 0.0f, 0.4f, 1.0f)
    alpha.duration = 200L
    alpha.startOffset = startOffset
    val set = AnimationSet(false)
    set.addAnimation(translate)
    set.addAnimation(alpha)
    return set
}

/**
 * Starts at the later of earliest and the live departure, so journeys before the original never
 * appear, while one departing exactly at the live departure is kept. Empty when the original has
 * no live or fallback departure.
 */
fun journeysAfterOriginal(
    store: SyteRoStore,
    originalJourney: OriginalJourney,
    earliest: ph.g_2,
    onlyIncluded: Boolean
): List<JourneyFareResponse> {
    val liveDeparture = originalJourney.liveDepartureTimeWithFallback ?: return emptyList()
    // E.g. earliest 10:00 and live departure 10:15 give a lower bound of 10:15.
    val from = if (earliest <= liveDeparture) liveDeparture else earliest
    return store.syteRoResponse?.outboundJourneys.orEmpty()
        .filter { it.isWithinRange(from, null) }
        .filter { !(onlyIncluded && !it.hasIncludedOriginalTicket()) }
}

// Mask bits: 1 uses a 300 ms duration, 4 uses the default easing.
fun tweenWithDefaults(durationMillis: Int, easing: q0.u_2, mask: Int): q0.a1_2<Any?> {
    // The value 2 is not tested and the middle argument to a1_2 is always 0; e.g. mask 5 gives 300
    // and q0.v_2.a_5 whatever was passed.
    val duration = if ((mask and 1) != 0) 300 else durationMillis
    val resolvedEasing = if ((mask and 4) != 0) q0.v_2.a_5 else easing
    return q0.a1_2(duration, 0, resolvedEasing)
}

fun isState3(value: Int): Boolean = value == 3

fun combineInsets(first: u0.c1_2, insets: u0.c1_2): u0.z0_2 = u0.z0_2(first, insets)

fun isNotState1(value: Int): Boolean = value != 1

/**
 * True when any reserved seat on any leg is a wheelchair space; a leg with a null seat list
 * contributes nothing.
 */
fun hasWheelchairSpace(legs: List<Leg>): Boolean =
    legs.any { leg -> leg.reservedSeats?.any { it.isWheelchairSpace } == true }

fun isState1(value: Int): Boolean = value == 1

fun animatable(initialValue: Float) = q0.b_2(initialValue, q0.d1_2.a_5, 0.01f, "Animatable")

fun isState4(value: Int): Boolean = value == 4

/**
 * Flattens all journeys' tickets, drops those marked fully reserved (null counts as not reserved)
 * and returns the one with the smallest total; on a tie the first one found wins, and null is
 * returned when none remain.
 */
fun List<JourneyFareResponse>.cheapestUnreservedTicket(includeCoach: Boolean): TicketResponse? {
    return this.flatMap { it.tickets }
        .filter { !(it.isFullyReserved ?: false) }
        .minByOrNull { ticket -> ticket.getTotalToPayInPennies(includeCoach) }
}

/**
 * A missing key starts at 0 before one is added, so the first call stores 1; a null key is allowed
 * and counted like any other, and keys keep the order they were first seen.
 */
fun incrementCount(map: LinkedHashMap<Int?, Int>, key: Int?) {
    if (map[key] == null) {
        map[key] = 0
    }
    map[key] = map[key]!! + 1
}

// True when every leg has reserved seats and all of them are valid and not counted places.
fun allLegsHaveValidSeats(legs: List<Leg>): Boolean = legs.all { leg ->
    val seats = leg.reservedSeats
    // isCountedPlace must be exactly false, so null fails here, unlike countReservedSeats which
    // only counts true. An empty leg list returns true.
    !seats.isNullOrEmpty() && seats.all { seat -> seat.isValid() && seat.isCountedPlace == false }
}

/**
 * Lazy creation with a second check under the class lock, so two callers racing past the first
 * check do not both create an instance.
 */
fun sharedExecutor(): d0.e_2 {
    if (d0.e_2.b != null) {
        return d0.e_2.b
    }
    synchronized(d0.e_2::class.java) {
        if (d0.e_2.b == null) {
            d0.e_2.b = d0.e_2()
        }
    }
    return d0.e_2.b
}

/**
 * Runs 200 ms with a path curve through control points (0.4, 0) and (1, 1), starting slowly and
 * ending at full speed.
 */
fun fadeAnimation(from: Float, to: Float): AlphaAnimation {
    val animation = AlphaAnimation(from, to)
    animation.interpolator = PathInterpolatorCompat.create(0.4f, 0.0f, 1.0f, 1.0f)
    animation.duration = 200L
    return animation
}

fun isState5Or6(value: Int): Boolean = value == 5 || value == 6

// Penalty for runs of five or more equal modules along rows or columns.
fun runLengthPenalty(matrix: nh.b_2, isHorizontal: Boolean): Int {
    // Outer bound is c and inner b when horizontal, swapped otherwise, and cells are read as
    // a[i][j] or a[j][i] to match.
    val outer = if (isHorizontal) matrix.c else matrix.b
    val inner = if (isHorizontal) matrix.b else matrix.c
    var penalty = 0
    for (i in 0 until outer) {
        // -1 seeds previous so the first cell always starts a run of 1, unless a cell itself holds
        // -1.
        var previous: Byte = -1
        var run = 0
        for (j in 0 until inner) {
            val cells = matrix.a
            val cell = if (isHorizontal) cells[i][j] else cells[j][i]
            if (cell == previous) {
                run++
            } else {
                if (run >= 5) {
                    // A run of n equal cells adds n - 2, i.e. 3 for five and one more per extra
                    // cell; e.g. seven in a row adds 5, and runs shorter than five add nothing.
                    penalty += run - 5 + 3
                }
                run = 1
                previous = cell
            }
        }
        // Scores the run that reaches the end of the line, which the inner loop misses because it
        // scores only when the value changes.
        if (run >= 5) {
            penalty += run - 5 + 3
        }
    }
    return penalty
}

fun isState5(value: Int): Boolean = value == 5

fun o1.f_2.background(color: Long, shape: t1.i0_2): o1.f_2 = then(r0.h_2(t1.s_2(color), shape))

/**
 * True only for UI_MODE_NIGHT_YES; undefined and no both give false.
 */
fun Context.isDarkMode(): Boolean {
    return (this.resources.configuration.uiMode.and(
        Configuration.UI_MODE_NIGHT_MASK
    )).equals(Configuration.UI_MODE_NIGHT_YES)
}

/**
 * Uses t1.d0_2.a as the shape.
 */
fun o1.f_2.background(color: Long): o1.f_2 = background(color, t1.d0_2.a)

/**
 * Both bounds are inclusive and optional: a null fArr removes the lower bound and a null suffix
 * the upper. E.g. a departure exactly at suffix passes and one before fArr fails.
 */
fun JourneyFareResponse.isWithinRange(
    fArr: ph.g_2?,
    suffix: ph.g_2?
): Boolean {
    if (fArr != null && this.departureInstant() < fArr) return false
    return suffix == null || this.departureInstant() <= suffix
}

/**
 * Each byte is masked to 0..255 so negative bytes do not sign-extend, then split into high and low
 * nibbles; e.g. byte -1 becomes 255 and prints "ff", and 10 prints "0a".
 */
fun ByteArray.bytesToHex(): String {
    val digits = HEX_DIGITS
    val chars = CharArray(this.size * 2)
    for (i in this.indices) {
        val b = this[i].toInt() and 0xFF
        chars[i * 2] = digits[b ushr 4]
        chars[i * 2 + 1] = digits[b and 0x0F]
    }
    return String(chars)
}

/**
 * Measures the physical diagonal in inches from pixel counts and per-axis dpi, counting 7 inches
 * or more as a tablet; e.g. 1200 x 1920 px at 240 dpi gives 5 x 8 in and a diagonal of about 9.4.
 */
fun isTablet(context: Context): Boolean {
    val displayMetrics: DisplayMetrics = context.resources.displayMetrics
    val widthInches = displayMetrics.widthPixels.toDouble() / displayMetrics.xdpi
    val heightInches = displayMetrics.heightPixels.toDouble() / displayMetrics.ydpi
    val widthSquared = Math.pow(widthInches, 2.0)
    return Math.sqrt(Math.pow(heightInches, 2.0) + widthSquared) >= 7.0
}

/**
 * Valid element indexes are 0 until size, so index equal to size throws.
 */
fun checkElementIndex(index: Int, size: Int) {
    if (index < 0 || index >= size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}

fun isMode1(value: Int): Boolean = value == 1

/**
 * A position may equal size, the slot just after the last element; only values below 0 or above
 * size throw.
 */
fun checkPositionIndex(index: Int, size: Int) {
    if (index < 0 || index > size) {
        throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}

fun CheckState.toBooleanOrNull(): Boolean? = when (ordinal) {
    0 -> true
    1 -> false
    2 -> true
    3 -> false
    4 -> null
    else -> throw NoWhenBranchMatchedException()
}

/**
 * Bounds are checked before order, so fromIndex 5, toIndex 3, size 2 throws
 * IndexOutOfBoundsException rather than IllegalArgumentException; equal indexes form a valid empty
 * range.
 */
fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
    if (fromIndex < 0 || toIndex > size) {
        throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
    }
    if (fromIndex > toIndex) {
        throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }
}

/**
 * An empty breakdown gives false.
 */
fun hasSplitTicketDiscount(response: DiscountResponse): Boolean =
    response.breakdown.any { it.discountType == DiscountType.SPLIT_TICKET }

/**
 * Throws only when the maximum along the scroll axis, read with b3.a_2.g for vertical and h
 * otherwise, equals Int.MAX_VALUE; the cross axis is not checked.
 */
fun checkScrollableConstraints(constraints: Long, orientation: s0.h0_2) {
    if (orientation == s0.h0_2.Vertical) {
        if (b3.a_2.g(constraints) == Int.MAX_VALUE) {
            throw IllegalStateException("Vertically scrollable component was measured with an infinity maximum height constraints, which is disallowed. One of the common reasons is nesting layouts like LazyColumn and Column(Modifier.verticalScroll()). If you want to add a header before the list of items please add a header as a separate item() before the main items() inside the LazyColumn scope. There are could be other reasons for this to happen: your ComposeView was added into a LinearLayout with some weight, you applied Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. Please try to remove the source of infinite constraints in the hierarchy above the scrolling container.")
        }
    } else if (b3.a_2.h(constraints) == Int.MAX_VALUE) {
        throw IllegalStateException("Horizontally scrollable component was measured with an infinity maximum width constraints, which is disallowed. One of the common reasons is nesting layouts like LazyRow and Row(Modifier.horizontalScroll()). If you want to add a header before the list of items please add a header as a separate item() before the main items() inside the LazyRow scope. There are could be other reasons for this to happen: your ComposeView was added into a LinearLayout with some weight, you applied Modifier.wrapContentSize(unbounded = true) or wrote a custom layout. Please try to remove the source of infinite constraints in the hierarchy above the scrolling container.")
    }
}

// Mode 1 is synchronized, 2 publication-safe, 3 unsynchronized.
fun <T> lazyWithMode(mode: Int, initializer: () -> T): Lazy<T> {
    // Mode 0 throws NullPointerException before the when; modes above 3 or below 0 reach the else
    // and throw NoWhenBranchMatchedException.
    if (mode == 0) {
        throw NullPointerException()
    }
    return when (mode - 1) {
        0 -> lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)
        1 -> lazy(LazyThreadSafetyMode.PUBLICATION, initializer)
        2 -> lazy(LazyThreadSafetyMode.NONE, initializer)
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Only a true flag counts; null is treated as not included.
 */
fun JourneyFareResponse.hasIncludedOriginalTicket(): Boolean {
    return tickets.any { it.isIncludedInOriginalTicket == true }
}

fun <T> synchronizedLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, initializer)

/**
 * Fills a fresh instance from newVectorInstance index by index with this vector's a(i); the loop
 * bound comes from the new instance's b(), not the receiver's.
 */
fun q0.n_2.copyVector(): q0.n_2 {
    val copy = newVectorInstance()
    val size = copy.b()
    for (i in 0 until size) {
        copy.e(i, a(i))
    }
    return copy
}

fun mainThreadExecutor(): ScheduledExecutorService = CameraXExecutors.mainThreadExecutor()

/**
 * The catch-all option, built with true, comes first, followed by one option per DayFilter value
 * in declaration order.
 */
fun dayFilterOptions(): FilterGroup<*> {
    val anyOption = FilterAllOption(true, "Any day")
    val options = DayFilter.values().map { FilterOption(it) }
    return FilterGroup(anyOption, options)
}

/**
 * Null journeyLegs is treated as no legs for both the changes text and the notice check; the
 * formatted duration and changes are joined as "duration, changes" in one field.
 */
fun journeySummary(
    journey: Journey,
    ticketDetail: TicketDetail,
    ticketCount: Int,
    availabilityWarning: String
): JourneySummary {
    val duration = JourneyFormatter.formatDurationBetween(journey.departureDateTime, journey.arrivalDateTime)
    val changes = JourneyFormatter.formatLegsAsChanges(journey.journeyLegs ?: emptyList<Leg>())
    val date = JourneyFormatter.formatDateString(journey.departureDateTime)
    val ticketDescription = JourneyFormatter.formatTicketQuantity(ticketDetail, ticketCount)
    val departureTime = JourneyFormatter.formatTimeString(journey.departureDateTime)
    val arrivalTime = JourneyFormatter.formatTimeString(journey.arrivalDateTime)
    val originName = journey.origin.displayName
    val originIsLong = StationNames.isLong(journey.origin.displayName)
    val destinationName = journey.destination.displayName
    val destinationIsLong = StationNames.isLong(journey.destination.displayName)
    val hasNotice = LegNotices.hasNotice(journey.journeyLegs ?: emptyList())
    return JourneySummary(
        date, ticketDescription, departureTime, arrivalTime, originName, originIsLong,
        destinationName, destinationIsLong, "$duration, $changes", hasNotice, availabilityWarning
    )
}

/**
 * The asset stream is closed after decoding; a missing asset throws IOException from open, while
 * data that cannot be decoded gives null.
 */
fun Context.drawableFromAsset(name: String): Drawable? =
    assets.open(name).use { stream -> Drawable.createFromStream(stream, null) }

/**
 * The total to pay comes from pricing, and the original price only when pricing reports a
 * discount.
 */
fun ticketSummary(journeyDetail: JourneyDetail, pricing: Pricing): TicketSummary {
    val passengers = passengerSummary(
        journeyDetail.passengers.numberOfAdults,
        journeyDetail.passengers.numberOfChildren,
        journeyDetail.passengers.numberOfRailcards
    )
    val originalPrice = pricing.getOriginalPriceInPenniesIfDiscounted()
    return TicketSummary(
        journeyDetail.outbound.origin.displayName,
        journeyDetail.outbound.destination.displayName,
        passengers.adultsString, passengers.childrenString, passengers.railcardsString,
        pricing.getTotalToPayInPennies(), originalPrice
    )
}

/**
 * Same shape as dayFilterOptions, with one option per TimeFilter value.
 */
fun timeFilterOptions(): FilterGroup<*> {
    val anyOption = FilterAllOption(true, "Any time")
    val options = TimeFilter.values().map { FilterOption(it) }
    return FilterGroup(anyOption, options)
}

/**
 * A null railcard count is treated as 0, so that line is left out; no original price is passed.
 */
fun ticketSummary(ticketData: TicketData): TicketSummary {
    val passengers = passengerSummary(
        ticketData.passengers.numberOfAdults,
        ticketData.passengers.numberOfChildren,
        ticketData.passengers.numberOfRailcards ?: 0
    )
    return TicketSummary(
        ticketData.originStation.displayName,
        ticketData.destinationStation.displayName,
        passengers.adultsString, passengers.childrenString, passengers.railcardsString,
        ticketData.priceInPennies, null
    )
}

/**
 * Wraps value into the inclusive range min..max, adding range back when the remainder is negative;
 * e.g. with min 1 and max 7, value 9 gives 2 and value 0 gives 7.
 */
fun wrapInRange(value: Int, min: Int, max: Int): Int {
    val range = max - min + 1
    val offset = (value - min) % range
    return (if (offset < 0) offset + range else offset) + min
}

/**
 * Copies each field one to one, with no conversion.
 */
fun toSummaryModel(summaryRes: RkSummaryRes): SummaryRes = SummaryRes(
    journeyId = summaryRes.journeyId,
    journeyDate = summaryRes.journeyDate,
    originCode = summaryRes.originCode,
    originName = summaryRes.originName,
    destinationCode = summaryRes.destinationCode,
    destinationName = summaryRes.destinationName,
    departureTime = summaryRes.departureTime,
    arrivalTime = summaryRes.arrivalTime,
    duration = summaryRes.duration,
    isOrderItem = summaryRes.isOrderItem,
    price = summaryRes.price,
    saving = summaryRes.saving
)

/**
 * Same lazy creation as sharedExecutor, with a second check under the class lock.
 */
fun defaultExecutor(): d0.a_2 {
    if (d0.a_2.a != null) {
        return d0.a_2.a
    }
    synchronized(d0.a_2::class.java) {
        if (d0.a_2.a == null) {
            d0.a_2.a = d0.a_2()
        }
    }
    return d0.a_2.a
}

/**
 * Station codes are copied only when includeStations is true, leaving originCrs and destCrs at
 * their LegSeats defaults otherwise; a null seat list becomes an empty list.
 */
fun legSeats(leg: Leg, includeStations: Boolean, title: String?, limit: Int): LegSeats {
    val seats = LegSeats()
    if (includeStations) {
        seats.originCrs = leg.origin.crs
        seats.destCrs = leg.destination.crs
    }
    seats.reservedSeats = leg.reservedSeats ?: emptyList()
    seats.direction = title
    seats.numberOfSeatsToShow = limit
    return seats
}

/**
 * Scales by densityDpi over the 160 dpi baseline and rounds to nearest, e.g. 10 dp at 480 dpi
 * gives 30 px.
 */
fun dpToPx(dp: Int, context: Context): Int {
    return (dp.toFloat() * context.resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT).roundToInt()
}

// Mask bits: 4 clears the title, 8 uses a limit of 3.
fun legSeatsWithDefaults(leg: Leg, includeStations: Boolean, title: String?, limit: Int, mask: Int): LegSeats =
    legSeats(
        leg,
        includeStations,
        if ((mask and 4) != 0) null else title,
        if ((mask and 8) != 0) 3 else limit
    )

/**
 * Quote, apostrophe and backslash get a leading backslash, bytes 32..126 are copied as characters,
 * and any other byte not matched above becomes a backslash plus three octal digits.
 */
fun escapeBytes(input: androidx.datastore.preferences.protobuf.h_2): String {
    val builder = StringBuilder(input.size())
    var i = 0
    while (i < input.size()) {
        val value = input.a(i)
        when (value.toInt()) {
            34 -> builder.append("\\\"")
            39 -> builder.append("\\'")
            92 -> builder.append("\\\\")
            7 -> builder.append("")
            8 -> builder.append("")
            9 -> builder.append("")
            10 -> builder.append("")
            11 -> builder.append("")
            12 -> builder.append("")
            13 -> builder.append("")
            else -> {
                if (value >= 32 && value <= 126) {
                    builder.append(value.toInt().toChar())
                } else {
                    // Octal escape of the byte.
                    builder.append('\\')
                    // The masks keep each digit within 0..7 even though the signed byte is
                    // sign-extended, e.g. byte -56 (200 unsigned) gives 3, 1, 0 and so "\310".
                    builder.append((((value.toInt() ushr 6) and 3) + 48).toChar())
                    builder.append((((value.toInt() ushr 3) and 7) + 48).toChar())
                    builder.append(((value.toInt() and 7) + 48).toChar())
                }
            }
        }
        i++
    }
    return builder.toString()
}

/**
 * Runs block on a fresh builder, then wraps the values it collected in a new Settings.
 */
fun buildSettings(block: (SettingsBuilder) -> Unit): Settings {
    val builder = SettingsBuilder()
    block(builder)
    return Settings(builder.values)
}

/**
 * Matches crs exactly, case included, and returns the first station with it, or null.
 */
fun StationsResponse.findStationByCrs(crs: String): Station? =
    stations.firstOrNull { it.crs == crs }

/**
 * A result of c() of any other type throws ClassCastException.
 */
fun q0.n_2.newVectorInstance(): q0.n_2 = c() as q0.n_2

/**
 * A null nlc returns null at once instead of matching stations whose nlc is null.
 */
fun StationsResponse.findStationByNlc(nlc: String?): Station? {
    if (nlc == null) return null
    return stations.firstOrNull { it.nlc == nlc }
}

/**
 * Leaves an existing hint alone and does nothing for a null connection; otherwise walks up the
 * ancestors and copies the hint of the nearest WithHint parent, stopping once a parent is no
 * longer a View.
 */
fun setHintFromParent(view: View, editorInfo: EditorInfo, info: InputConnection?) {
    if (info == null || editorInfo.hintText != null) return

    var parent = view.parent
    while (parent is View) {
        if (parent is androidx.appcompat.widget.WithHint) {
            editorInfo.hintText = parent.hint
            return
        }
        parent = parent.parent
    }
}

@Throws(IOException::class)
fun Bitmap.rotateByExif(stream: InputStream): Bitmap {
    // The orientation tag defaults to 0 when absent; for 0, 1 and unknown values the matrix stays
    // identity, and the bitmap is always redrawn through the matrix with filtering on.
    val orientation = ExifInterface(stream).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
    val matrix = Matrix()
    // The mirrored cases rotate first and then flip horizontally with postScale, e.g. 5 is a 90
    // degree turn followed by a mirror.
    when (orientation) {
        2 -> matrix.setScale(-1.0f, 1.0f)
        3 -> matrix.setRotate(180.0f)
        4 -> {
            matrix.setRotate(180.0f)
            matrix.postScale(-1.0f, 1.0f)
        }
        5 -> {
            matrix.setRotate(90.0f)
            matrix.postScale(-1.0f, 1.0f)
        }
        6 -> matrix.setRotate(90.0f)
        7 -> {
            matrix.setRotate(-90.0f)
            matrix.postScale(-1.0f, 1.0f)
        }
        8 -> matrix.setRotate(-90.0f)
        else -> Unit
    }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Only alpha is scaled and rounded, with red, green and blue kept; e.g. alpha 200 with factor 0.5
 * gives 100.
 */
fun withAlpha(color: Int, factor: Float): Int =
    Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color))

/**
 * Collects quirk objects for this camera from its characteristics and the device's build fields;
 * every check is independent, so one device can gain several, added in a fixed order and then
 * wrapped with 0.
 */
fun loadCameraQuirks(characteristics: v.q_2): b0.b1_2 {
    val quirks = ArrayList<Any>()
    // Hardware level 2 is INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY; several quirks here are added only
    // at that level.
    if (characteristics.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == 2) {
        quirks.add(x.a_2(characteristics))
    }
    characteristics.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
    val locale = Locale.US
    // Names are cased with Locale.US so locale-specific case rules cannot break the list lookups.
    if (x.s_2.a.contains(Build.DEVICE.lowercase(locale))) {
        quirks.add(x.s_2())
    }
    if (characteristics.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == 2) {
        quirks.add(x.e_2(characteristics))
    }
    val brand = Build.BRAND
    // LENS_FACING 1 is the back camera and 0 the front one.
    if ("SAMSUNG" == brand.uppercase(locale) &&
        x.r_2.a.contains(Build.MODEL.uppercase(locale)) &&
        characteristics.a(CameraCharacteristics.LENS_FACING) == 1
    ) {
        quirks.add(x.r_2())
    }
    if ("SAMSUNG" == brand.uppercase(locale) &&
        x.f_2.a.contains(Build.MODEL.uppercase(locale)) &&
        characteristics.a(CameraCharacteristics.LENS_FACING) == 1
    ) {
        quirks.add(x.f_2())
    }
    if (("motorola".equals(brand, ignoreCase = true) && "MotoG3".equals(Build.MODEL, ignoreCase = true)) ||
        ("samsung".equals(brand, ignoreCase = true) && "".equals(Build.MODEL, ignoreCase = true)) ||
        ("samsung".equals(brand, ignoreCase = true) && "".equals(Build.MODEL, ignoreCase = true))
    ) {
        quirks.add(x.a0_2())
    }
    if (x.p_2.a.contains(Build.MODEL.uppercase(locale)) &&
        characteristics.a(CameraCharacteristics.LENS_FACING) == 1
    ) {
        quirks.add(x.p_2())
    }
    if (brand.equals("SAMSUNG", ignoreCase = true) &&
        characteristics.a(CameraCharacteristics.LENS_FACING) == 0
    ) {
        quirks.add(x.b_2())
    }
    if (characteristics.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == 2) {
        quirks.add(x.i())
    }
    if (characteristics.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == 2) {
        quirks.add(x.u_2())
    }
    if (characteristics.a(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) == 2) {
        quirks.add(x.h_2())
    }
    return b0.b1_2(quirks, 0)
}

/**
 * Only ordinals 0 and 1 swap with each other; ordinals 2, 3 and 4 give null.
 */
fun CheckState.toggled(): CheckState? = when (ordinal) {
    0 -> CheckState.UNCHECKED
    1 -> CheckState.CHECKED
    2, 3, 4 -> null
    else -> throw NoWhenBranchMatchedException()
}

/**
 * Order is outbound ticket, outbound journey, inbound ticket, inbound journey; the two outbound
 * maps are never null, so the list holds two to four entries.
 */
fun analyticsItems(syteRoResultsProvider: SyteRoResultsProvider): ArrayList<Map<String, String?>> =
    arrayOf(
        outboundTicketAnalyticsItem(syteRoResultsProvider),
        outboundJourneyAnalyticsItem(syteRoResultsProvider),
        inboundTicketAnalyticsItem(syteRoResultsProvider),
        inboundJourneyAnalyticsItem(syteRoResultsProvider)
    ).filterNotNullTo(ArrayList())

fun paddedNumber(value: Int, length: Int): String {
    // The sign is handled apart from the digits: the absolute value is padded with w_2.N0, and for
    // negative input "-" is appended after the padded text.
    val padded = w_2.N0(Math.abs(value).toString(), length)
    if (value < 0) {
        return padded + "-"
    }
    return padded
}
