package evletra

import core.model.review.JourneyReview

/** The retail journey under way: its journey review, or null when none is. */
class EvleTraState {
    var current: JourneyReview? = null
}
