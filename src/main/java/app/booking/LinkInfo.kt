package app.booking

/**
 * A link resolved by ResultHolder.resolveDeepLink: [type] is the target of the matching link
 * (1: no screen of its own, open on the web), [segments] the path parts after a prefix link,
 * [parameters] the first value of each query parameter, [isWebLink] whether it is http(s).
 */
data class LinkInfo(
    val type: Int,
    val url: String,
    val segments: List<String>,
    val parameters: Map<String, String?>,
    val isWebLink: Boolean,
)
