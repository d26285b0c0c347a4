/*
 * Implements FeedbackStore on one SQLiteDatabase by handing each operation's action object to
 * runAsSingle, which carries out that action's delete, insert or select.
 */
package app.feedback

import android.database.sqlite.SQLiteDatabase
import app.util.runAsSingle
import feedbackmodel.FeedbackItem
import app.flow.o0_2

internal class SqliteFeedbackStore(private val db: SQLiteDatabase) : FeedbackStore {

    override fun deleteItems(items: List<FeedbackItem>): o0_2<Int> = db.runAsSingle(DeleteFeedbackItems(items))

    override fun insertItem(feedbackItem: FeedbackItem): o0_2<Int> = db.runAsSingle(InsertFeedbackItem(feedbackItem))

    override fun getAll(): o0_2<List<FeedbackItem>> = db.runAsSingle(SelectAllFeedback)
}
