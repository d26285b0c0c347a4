package app.review

/** The review screen's flexi advance banner: the confirmation of the flexibility added. */
typealias TicketReviewBanner = FlexiAdvanceUpsellConfirmation
