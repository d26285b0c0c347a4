package misatra

/** Which page of trains a search response answers: the first, earlier trains or later trains. */
enum class PageDirection {
    INITIAL,
    EARLIER,
    LATER
}
