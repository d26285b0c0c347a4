package datetime.zone

import app.time.TimeUtils
import java.time.ZoneId

object Zones {
    /** UK time, the zone of the timetable. */
    val DEFAULT: ZoneId = TimeUtils.UK_ZONE
}
