/*
 * Contract for the feedback queue; each operation hands back its result inside an o0_2.
 */
package app.feedback

import feedbackmodel.FeedbackItem
import app.flow.o0_2

internal interface FeedbackStore {
    fun deleteItems(items: List<FeedbackItem>): o0_2<Int>
    fun insertItem(feedbackItem: FeedbackItem): o0_2<Int>
    fun getAll(): o0_2<List<FeedbackItem>>
}
