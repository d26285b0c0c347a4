package app.rate

/**
 * Used by the rate estimator to track the history of data points
 *
 * @param dataPoint the measured value.
 * @param time the time when this data point occurred
 */
class DataPointAtTime(val dataPoint: Float, val time: Long) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DataPointAtTime) {
            return false
        }
        if (time != other.time) {
            return false
        }
        // compareTo rather than == so that NaN equals NaN and 0.0 differs from -0.0, which keeps
        // this consistent with Float.hashCode.
        return dataPoint.compareTo(other.dataPoint) == 0
    }

    override fun hashCode(): Int {
        return time.hashCode() * 31 + dataPoint.hashCode()
    }

    override fun toString(): String {
        return "DataPointAtTime(time=$time, dataPoint=$dataPoint)"
    }
}
