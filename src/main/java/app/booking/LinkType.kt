package app.booking

/** Targets of a resolved link ([LinkInfo.type]). */
object LinkType {
    /** No screen of its own: the link opens on the web. */
    const val UNKNOWN = 1
}
