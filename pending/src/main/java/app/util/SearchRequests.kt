package app.util

import com.google.android.gms.internal.measurement.zzoj
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import ot.w_2
import rq.`a_2$c`

object SearchRequests : w2_2, com.google.android.gms.common.internal.p_2 {

    @JvmStatic
    fun packFloats(x: Float, y: Float): Long {
        // The mask stops y's sign bit from spreading into the high half. For example, x = 1f
        // (0x3F800000) and y = 2f (0x40000000) pack to 0x3F80000040000000.
        val packed = (y.toBits().toLong() and 0xffffffffL) or (x.toBits().toLong() shl 32)
        s1.c_2.e
        return packed
    }

    @JvmStatic
    fun buildSearchUrl(
        searchParameters: app.fare.search.SearchParameters,
        baseUrl: cr.p0_2,
    ): cr.p0_2 {
        val urlBuilder = od.a_2.b(baseUrl)
        val returnTime = searchParameters.returnTime

        val stations = stationParams(searchParameters.origin, "o") + stationParams(searchParameters.destination, "d") +
            (searchParameters.via?.let { stationParams(it, "v") } ?: emptyMap()) +
            (searchParameters.notVia?.let { stationParams(it, "nv") } ?: emptyMap())

        // Direction 1 tags outward times and 2 tags return times, so both sets of keys can sit in
        // one map.
        val withTimes = (stations + mapOf(
            "nad" to searchParameters.adults.toString(),
            "nch" to searchParameters.children.toString(),
        )) + (timeParams(searchParameters.outwardTime, 1) + (returnTime?.let { timeParams(it, 2) } ?: emptyMap()))

        val railcards = searchParameters.railcards
        val garvoriaParams = if (railcards.isNotEmpty()) {
            // Each distinct garvoria code with the number of times it was chosen
            val countByCode = railcards.groupingBy { it }.eachCount()
            // eachCount keeps the order in which codes first appear, so the two lists line up. For
            // example, [X, Y, X] gives rc "X,Y" and rcn "2,1".
            mapOf(
                "rc" to countByCode.keys.joinToString(","),
                "rcn" to countByCode.values.joinToString(","),
            )
        } else {
            emptyMap()
        }

        val promotionCode = searchParameters.promoCode
        // With map plus, a later entry replaces an earlier one that has the same key, so these
        // fixed entries win over any earlier clash.
        val queryParameters = withTimes + garvoriaParams +
            (if (promotionCode != null) mapOf("pc" to promotionCode) else emptyMap()) +
            ("nc" to app.search2.QueryValues.yesNo(if (searchParameters.noChanges) 1 else 2)) +
            ("ret" to app.search2.QueryValues.yesNo(if (returnTime != null) 1 else 2)) +
            ("editJourneyOpen" to "n")

        for ((key, value) in queryParameters) {
            // Parameters are added in map insertion order.
            urlBuilder.j.b(key, value)
        }

        return urlBuilder.b()
    }

    @JvmStatic
    fun paintParagraphs(
        multiParagraph: n2.e_2,
        canvas: t1.p_2,
        brush: t1.n_2,
        alpha: Float,
        shadow: t1.h0_2,
        decoration: y2.h_2,
        drawStyle: ag.a_2,
        blendMode: Int,
    ) {
        val paragraphInfos = multiParagraph.h
        for (index in 0 until paragraphInfos.size) {
            val info = paragraphInfos[index] as n2.h_2
            info.a.f(canvas, brush, alpha, shadow, decoration, drawStyle, blendMode)
            canvas.g(0.0f, info.a.a())
        }
    }

    @JvmStatic
    fun timeParams(itineraryTime: app.fare.search.JourneyTime, direction: Int): Map<String, String> {
        // The month, day, hour and minute go through w_2.N0 with width 2, but the year does not.
        val dateTime = itineraryTime.dateTime
        // The date is packed as year << 16 | month << 8 | day
        return mapOf(
            app.ui2.QueryPrefixes.direction(direction) + "y" to (ph.d_2.f(itineraryTime.dateTime) shr 16).toString(),
            app.ui2.QueryPrefixes.direction(direction) + "m" to w_2.N0((ph.d_2.f(dateTime) ushr 8 and 0xff).toString(), 2),
            app.ui2.QueryPrefixes.direction(direction) + "d" to w_2.N0((ph.d_2.f(dateTime) and 0xff).toString(), 2),
            app.ui2.QueryPrefixes.direction(direction) + "h" to w_2.N0(ph.m_2.a(ph.d_2.q(dateTime)).toString(), 2),
            app.ui2.QueryPrefixes.direction(direction) + "mi" to w_2.N0(ph.m_2.f(ph.d_2.q(dateTime)).toString(), 2),
            app.ui2.QueryPrefixes.direction(direction) + "da" to app.search2.QueryValues.yesNo(if (itineraryTime.departing) 1 else 2),
        )
    }

    @JvmStatic
    fun stationParams(station: app.fare.search.Station, prefix: String): Map<String, String> = mapOf(
        prefix + "crs" to (station.crs ?: ""),
        prefix + "nlc" to (station.nlc ?: ""),
    )

    // Runs the block and turns a connect timeout into the engine's timeout exception.
    @JvmStatic
    suspend fun retryOnConnectTimeout(
        connection: HttpURLConnection,
        request: xq.e_2,
        function: `a_2$c`,
    ): Any? {
        try {
            return function.invoke(connection)
        } catch (cause: Throwable) {
            qt.g_2.n()
            // A ConnectException counts as a timeout only if it has a message that matches "timed
            // out"; a null message never matches.
            val isTimeout = cause is SocketTimeoutException ||
                (cause is ConnectException && cause.message?.let { w_2.z0(it, "timed out", false) } == true)
            // Every other failure is rethrown unchanged.
            if (!isTimeout) throw cause
            tq.w0_2.a
            tq.u0_2.d
            val capability = request.a() as tq.u0_2.a_2?
            val connectTimeout: Any = capability?.b ?: "unknown"
            throw sq.a_2(
                "Connect timeout has expired [url=${request.a}, connect_timeout=$connectTimeout ms]",
                cause,
            )
        }
    }

    override fun a(result: com.google.android.gms.common.api.i): Any? = null

    override fun zza(): Any {
        y2_2.a
        return zzoj.zzj().toInt()
    }
}
