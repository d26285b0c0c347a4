/*
 * Turns fare search parameters into query parameters on a base URL. buildSearchUrl combines the
 * maps from stationParams and timeParams with passenger counts, garvoria counts and flags, then
 * appends them to a builder in that order. Alongside sit unrelated helpers that pack two floats
 * into one Long, draw a list of paragraphs down a canvas, and rethrow connect timeouts from an
 * HttpURLConnection call as the Ktor timeout exception.
 */
package app.util

import app.fare.search.JourneyParameters
import app.fare.search.SyteRoRequestParameters
import app.fare.search.SyteRoRequestStationParameters
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.text.style.TextDecoration
import com.google.android.gms.common.internal.PendingResultUtil
import com.google.android.gms.internal.measurement.zzaio as zzoj
import com.soywiz.klock.DateTime
import io.ktor.client.network.sockets.ConnectTimeoutException
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.client.request.HttpRequestData
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

object SearchRequests : w2_2, PendingResultUtil.ResultConverter<com.google.android.gms.common.api.Result, Any?> {

    @JvmStatic
    fun packFloats(x: Float, y: Float): Long {
        // x goes in the high 32 bits and y in the low 32. Masking y's bits matters because toLong
        // sign-extends, so for a negative y the upper word would otherwise be all ones and
        // overwrite x. For x = 1f and y = 0f the low word is zero and the high word holds the bits
        // of 1f.
        val packed = (y.toBits().toLong() and 0xffffffffL) or (x.toBits().toLong() shl 32)
        androidx.compose.ui.geometry.Offset.Companion
        return packed
    }

    @JvmStatic
    fun buildSearchUrl(
        searchParameters: SyteRoRequestParameters,
        baseUrl: Url,
    ): Url {
        val urlBuilder = URLBuilder(baseUrl)
        val returnTime = searchParameters.inboundTime

        // Station keys are the prefix plus crs or nlc, giving ocrs, dnlc, vcrs and so on; a
        // missing via or avoid station adds no keys at all.
        val stations = stationParams(searchParameters.originStation, "o") + stationParams(searchParameters.destinationStation, "d") +
            (searchParameters.viaStation?.let { stationParams(it, "v") } ?: emptyMap()) +
            (searchParameters.avoidStation?.let { stationParams(it, "nv") } ?: emptyMap())

        // Outbound times use direction 1 and inbound times direction 2, and the inbound keys are
        // present only when an inbound time is set.
        val withTimes = (stations + mapOf(
            "nad" to searchParameters.numberOfAdults.toString(),
            "nch" to searchParameters.numberOfChildren.toString(),
        )) + (timeParams(searchParameters.outboundTime, 1) + (returnTime?.let { timeParams(it, 2) } ?: emptyMap()))

        val railcards = searchParameters.railcards
        val garvoriaParams = if (railcards.isNotEmpty()) {
            // Each distinct garvoria code with the number of times it was chosen
            val countByCode = railcards.groupingBy { it }.eachCount()
            mapOf(
                "rc" to countByCode.keys.joinToString(","),
                "rcn" to countByCode.values.joinToString(","),
            )
        } else {
            emptyMap()
        }

        val promotionCode = searchParameters.promotionCode
        val queryParameters = withTimes + garvoriaParams +
            (if (promotionCode != null) mapOf("pc" to promotionCode) else emptyMap()) +
            ("nc" to app.search2.QueryValues.yesNo(if (searchParameters.noChanges) 1 else 2)) +
            ("ret" to app.search2.QueryValues.yesNo(if (returnTime != null) 1 else 2)) +
            ("editJourneyOpen" to "n")

        // append keeps any query parameters already on the base URL, so a key present there ends
        // up listed twice rather than replaced.
        for ((key, value) in queryParameters) {
            urlBuilder.parameters.append(key, value)
        }

        return urlBuilder.build()
    }

    @JvmStatic
    fun paintParagraphs(
        multiParagraph: n2.e_2,
        canvas: Canvas,
        brush: Brush,
        alpha: Float,
        shadow: Shadow,
        decoration: TextDecoration,
        drawStyle: DrawStyle,
        blendMode: Int,
    ) {
        val paragraphInfos = multiParagraph.h
        // After each paragraph is drawn, the canvas is shifted along y by info.a.a(). The offsets
        // add up across the loop and remain on the canvas after it ends.
        for (index in 0 until paragraphInfos.size) {
            val info = paragraphInfos[index] as n2.h_2
            info.a.f(canvas, brush, alpha, shadow, decoration, drawStyle, blendMode)
            canvas.translate(0.0f, info.a.a())
        }
    }

    @JvmStatic
    fun timeParams(itineraryTime: JourneyParameters, direction: Int): Map<String, String> {
        // The month, day, hour and minute are padded to width 2, but the year is not.
        val dateTime = itineraryTime.dateTime
        // The date is packed as year << 16 | month << 8 | day
        return mapOf(
            app.ui2.QueryPrefixes.direction(direction) + "y" to (DateTime(itineraryTime.dateTime).date.encoded shr 16).toString(),
            app.ui2.QueryPrefixes.direction(direction) + "m" to (DateTime(dateTime).date.encoded ushr 8 and 0xff).toString().padStart(2, '0'),
            app.ui2.QueryPrefixes.direction(direction) + "d" to (DateTime(dateTime).date.encoded and 0xff).toString().padStart(2, '0'),
            app.ui2.QueryPrefixes.direction(direction) + "h" to DateTime(dateTime).time.hour.toString().padStart(2, '0'),
            app.ui2.QueryPrefixes.direction(direction) + "mi" to DateTime(dateTime).time.minute.toString().padStart(2, '0'),
            app.ui2.QueryPrefixes.direction(direction) + "da" to app.search2.QueryValues.yesNo(if (itineraryTime.isSearchingByDepartureTime) 1 else 2),
        )
    }

    @JvmStatic
    fun stationParams(station: SyteRoRequestStationParameters, prefix: String): Map<String, String> = mapOf(
        prefix + "crs" to (station.crsCode ?: ""),
        prefix + "nlc" to (station.nlcCode ?: ""),
    )

    // Runs the block and turns a connect timeout into the engine's timeout exception.
    @JvmStatic
    suspend fun retryOnConnectTimeout(
        connection: HttpURLConnection,
        request: HttpRequestData,
        function: (HttpURLConnection) -> Any?,
    ): Any? {
        try {
            return function.invoke(connection)
        } catch (cause: Throwable) {
            // yield throws if this coroutine has been cancelled, so cancellation takes precedence
            // over rethrowing or mapping the failure.
            kotlinx.coroutines.yield()
            val isTimeout = cause is SocketTimeoutException ||
                (cause is ConnectException && cause.message?.let { it.contains("timed out", false) } == true)
            if (!isTimeout) throw cause
            HttpTimeoutCapability
            HttpTimeout
            val capability = request.getCapabilityOrNull(HttpTimeoutCapability)
            // The value falls back to unknown when the request has no timeout capability or no
            // connect timeout is set, so the message then reads connect_timeout=unknown ms.
            val connectTimeout: Any = capability?.connectTimeoutMillis ?: "unknown"
            throw ConnectTimeoutException(
                "Connect timeout has expired [url=${request.url}, connect_timeout=$connectTimeout ms]",
                cause,
            )
        }
    }

    override fun convert(result: com.google.android.gms.common.api.Result): Any? = null

    override fun zza(): Any {
        y2_2.a
        return if (zzoj.zzj()) 1 else 0
    }
}
