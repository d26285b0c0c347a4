package app.booking

/**
 * Data class equality compares path, target and matchPrefix together.
 */
internal data class AnticipatedDeepLink(
    val path: String,
    val target: Int,
    val matchPrefix: Boolean
)
