package units

object DensityUnit {
    /** Time value meaning "not set yet". */
    const val DEFAULT: Long = Long.MIN_VALUE + 1
}
