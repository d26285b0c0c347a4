package app.booking

/**
 * Data class equality compares path, target and hasPathParameters together.
 */
internal data class AnticipatedDeepLink(
    val path: String,
    val deepLinkTarget: DeepLinkTarget,
    val hasPathParameters: Boolean
)
