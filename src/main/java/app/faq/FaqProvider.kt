package app.faq

/**
 * Source of the questions and answers shown on the change-of-journey screen.
 */
interface FaqProvider {
    fun getFaqs(): List<FaqAndAnswer>
}
