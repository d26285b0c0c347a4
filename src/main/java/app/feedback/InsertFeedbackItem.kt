/*
 * Adds one feedback item to the queue as its JSON text and returns the new row id as an Int, or -1
 * when SQLite's insert fails.
 */
package app.feedback

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.feedback.FeedbackDatabaseSchema.Companion.QUEUE_TABLE
import feedbackmodel.FeedbackItem

internal class InsertFeedbackItem(private val item: FeedbackItem) : Function1<SQLiteDatabase, Int> {

    override fun invoke(db: SQLiteDatabase): Int = db.insert(QUEUE_TABLE, null, ContentValues().apply {
        put(FeedbackDatabaseSchema.COLUMN_FEEDBACK, item.toJson())
    }).toInt()
}
