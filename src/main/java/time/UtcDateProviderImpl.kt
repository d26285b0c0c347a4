package time

import app.time.TimeUtils
import java.time.Instant
import java.time.ZoneOffset

class UtcDateProviderImpl : UtcDateProvider {
    override fun project(utcMillis: Double): Double = utcMillis + TimeUtils.offsetMillis(utcMillis)

    /**
     * In the hour repeated when the clocks go back the earlier moment is taken; a time skipped
     * when they go forward moves on by the gap.
     */
    override fun unproject(localMillis: Double): Double =
        Instant.ofEpochMilli(localMillis.toLong()).atOffset(ZoneOffset.UTC).toLocalDateTime()
            .atZone(TimeUtils.UK_ZONE).toInstant().toEpochMilli().toDouble()
}
