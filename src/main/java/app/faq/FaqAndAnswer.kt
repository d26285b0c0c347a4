package app.faq

/**
 * One frequently asked question and its answer; the answer may hold HTML.
 */
data class FaqAndAnswer(
    val question: String,
    val answer: String
)
