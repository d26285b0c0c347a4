/*
 * Reads every queued item, parsing each row while walking the cursor; use closes the cursor even
 * if parsing throws.
 */
package app.feedback

import android.database.sqlite.SQLiteDatabase
import app.feedback.FeedbackDatabaseSchema.Companion.QUEUE_TABLE
import feedbackmodel.FeedbackItem

internal object SelectAllFeedback : Function1<SQLiteDatabase, List<FeedbackItem>> {

    /**
     * Only the feedback column is selected, so it is at index 0, where FeedbackItemParser reads.
     */
    private const val SQL = "SELECT ${FeedbackDatabaseSchema.COLUMN_FEEDBACK} FROM $QUEUE_TABLE"

    override fun invoke(database: SQLiteDatabase) = database.rawQuery(SQL, null).use { cursor ->
        generateSequence(CursorAdvancer(cursor)).map(FeedbackItemParser).toList()
    }
}
