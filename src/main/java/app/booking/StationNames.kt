package app.booking

object StationNames {
    /** Station names longer than this are shown truncated. */
    private const val LONG_NAME_LENGTH = 20

    fun isLong(name: String?): Boolean = (name?.length ?: 0) > LONG_NAME_LENGTH
}
