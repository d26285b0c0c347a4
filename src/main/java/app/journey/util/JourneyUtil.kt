package app.journey.util

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.TextView
import app.booking.DateTimeUtils
import app.journey2.DelayStatus
import app.util.AppUtils
import core.model.Station
import core.model.StationsResponse
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.http.ParametersBuilder
import io.ktor.util.StringValues
import journey2.CallingPointInformation
import journey2.LegWithLiveInformation
import app.time.TimeUtils as TimeInstant
import timeformat.TimeFormat
import uk.co.icectoc.customer.R
import app.collections.nonNullEntries as withoutNulls
import util.letBoth as bothOrNull

/**
 * Small helpers shared by the journey screens, presenters and repositories.
 */
object JourneyUtil {

    /** Runs [predicate] with both values when neither is null; otherwise null. */
    fun <A : Any, B : Any, R> letBoth(first: A?, second: B?, predicate: (A, B) -> R): R? =
        bothOrNull(first, second, predicate)

    /** Runs [block] with all three values when none is null; otherwise null. */
    fun <A : Any, B : Any, C : Any, R> letAllThree(first: A?, second: B?, third: C?, block: (A, B, C) -> R): R? =
        if (first != null && second != null && third != null) block(first, second, third) else null

    /** The entries whose value is not null, e.g. analytics parameters left out when unknown. */
    fun <K, V : Any> nonNullEntries(map: Map<K, V?>): Map<K, V> = withoutNulls(map)

    fun <K, V : Any> Map<K, V?>.filterValuesNotNull(): Map<K, V> = withoutNulls(this)

    /** The smaller of two counts where a missing count is unlimited; null when both are missing. */
    fun minOf(first: Int?, second: Int?): Int? = when {
        first == null -> second
        second == null -> first
        else -> kotlin.comparisons.minOf(first, second)
    }

    /** "?a=true&b=true" for the given flags, or "" when there are none. */
    fun buildQueryString(params: Map<String, Boolean>): String =
        if (params.isEmpty()) "" else params.entries.joinToString("&", prefix = "?") { "${it.key}=${it.value}" }

    fun createBuffer(): ParametersBuilder = ParametersBuilder()

    fun copyHeaders(target: ParametersBuilder, source: StringValues) = target.appendAll(source)

    fun setRequestUrl(builder: HttpRequestBuilder, url: String) = builder.url(url)

    /** The station whose name, CRS code or alias matches the query, ignoring case. */
    fun findStation(stations: StationsResponse, query: String): Station? {
        val text = query.trim()
        return stations.stations.firstOrNull { station ->
            station.name.equals(text, ignoreCase = true) ||
                station.crs.equals(text, ignoreCase = true) ||
                station.aliases.any { it.equals(text, ignoreCase = true) }
        }
    }

    /** The live updated departure of the leg, else its timetabled departure. */
    fun departureDateTime(leg: LegWithLiveInformation): TimeInstant? =
        (leg.liveData?.updatedDepartureDateTime ?: leg.leg.departureDateTime)?.let {
            DateTimeUtils.parseTimeInstant(TimeFormat.ISO_FORMAT, it)
        }

    /** The live updated arrival of the leg, else its timetabled arrival. */
    fun arrivalDateTime(leg: LegWithLiveInformation): TimeInstant? =
        (leg.liveData?.updatedArrivalDateTime ?: leg.leg.arrivalDateTime)?.let {
            DateTimeUtils.parseTimeInstant(TimeFormat.ISO_FORMAT, it)
        }

    /**
     * Shows the platform ([kind] 1 departure, 2 arrival). A changed platform is shown with the
     * original struck through beside it; with no platform at all the container is hidden.
     */
    fun bindStationNames(
        context: Context,
        currentView: TextView,
        current: String?,
        originalView: TextView,
        original: String?,
        container: View,
        kind: Int,
    ) {
        val platform = current ?: original
        if (platform == null) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        currentView.text = platform
        val label = if (kind == 1) "Departure platform" else "Arrival platform"
        currentView.contentDescription = "$label $platform"
        if (current != null && original != null && current != original) {
            originalView.text = original
            originalView.paintFlags = originalView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            originalView.contentDescription = "$label was $original"
            originalView.visibility = View.VISIBLE
        } else {
            originalView.visibility = View.GONE
        }
    }

    /**
     * Shows the time at the first or last stop ([kind] 1 departure, 2 arrival): "Cancelled" for a
     * cancelled stop, the estimated time with the timetabled one struck through when they differ,
     * else the timetabled time.
     */
    fun bindCallingPoint(
        context: Context,
        stop: CallingPointInformation?,
        scheduledTime: String,
        estimatedTime: String?,
        originalTimeView: TextView,
        timeView: TextView,
        labelView: TextView,
        cancelledView: TextView,
        kind: Int,
    ) {
        if (stop?.delayStatus == DelayStatus.CANCELLED) {
            labelView.visibility = View.GONE
            cancelledView.visibility = View.VISIBLE
            AppUtils.setRevisedTime(
                timeView,
                context.getString(R.string.journey_option_cancelled),
                R.style.TextAppearance_LNER_JourneyCancelled,
                originalTimeView,
                scheduledTime,
                true,
            )
            return
        }
        labelView.visibility = View.VISIBLE
        cancelledView.visibility = View.GONE
        if (estimatedTime != null && estimatedTime != scheduledTime) {
            AppUtils.setRevisedTime(
                timeView,
                estimatedTime,
                R.style.TextAppearance_LNER_RealJourneyTime,
                originalTimeView,
                scheduledTime,
                false,
            )
        } else {
            AppUtils.setScheduledTime(timeView, scheduledTime, R.style.TextAppearance_LNER_JourneyTime, originalTimeView)
        }
    }
}
