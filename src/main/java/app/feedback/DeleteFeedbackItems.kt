/*
 * Deletes queued feedback rows whose stored text equals each item's JSON.
 */
package app.feedback

import android.database.sqlite.SQLiteDatabase
import app.feedback.FeedbackDatabaseSchema.Companion.QUEUE_TABLE
import feedbackmodel.FeedbackItem

// Counts the items whose delete statement ran without throwing
internal class DeleteFeedbackItems(private val items: List<FeedbackItem>) : Function1<SQLiteDatabase, Int> {

    override fun invoke(database: SQLiteDatabase): Int {
        return items.filter {
            // A delete that matches no row still succeeds and is counted, so the result counts
            // delete calls that did not throw, not rows removed.
            runCatching { database.delete(QUEUE_TABLE, "${FeedbackDatabaseSchema.COLUMN_FEEDBACK} = ?", arrayOf(it.toJson())) }.isSuccess
        }.size
    }
}
