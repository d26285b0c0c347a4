// Stand-ins for Play Services' telemetry-logging client under other names (internal in the served library): only the members the copied code uses.
package app.telemetry

import android.os.Parcel

/** The telemetry-logging API. */
object LoggingApi {
    val api = "ClientTelemetry.API"
}

/** The bound telemetry service: [zaa] starts a call's data, [zad] sends it. */
interface LoggingService {
    fun zaa(): Parcel

    fun zad(code: Int, data: Parcel)
}

/** A client connected to the telemetry service. */
interface LoggingClient {
    fun getService(): Any
}
