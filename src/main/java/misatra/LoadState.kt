package misatra

/** How the train list opens: a plain search, find more trains (missed train) or a change of journey. */
enum class LoadState {
    DEFAULT,
    HEADER_EXTENDED,
    HEADER_SCHEDULED
}
