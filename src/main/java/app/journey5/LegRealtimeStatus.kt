package app.journey5

/** An action card's delay status uses the live delay status codes. */
typealias LegRealtimeStatus = app.journey2.DelayStatus
