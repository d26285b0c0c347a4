/*
 * Supplies the SQLite create and upgrade callbacks for the feedback queue, each run through
 * runAsSingle, along with the table and column names the queue actions share.
 */
package app.feedback

import android.database.sqlite.SQLiteDatabase
import app.util.runAsSingle
import storage.SchemaCallbacks
import app.flow.o0_2

class FeedbackDatabaseSchema : SchemaCallbacks {

    override fun onCreate(sqLiteDatabase: SQLiteDatabase): o0_2<Unit> = sqLiteDatabase.runAsSingle(CreateQueueTable(this))

    /**
     * Upgrading recreates the table instead of migrating it, so all queued feedback is lost.
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase) = sqLiteDatabase.runAsSingle(DropQueueTable(this))

    /**
     * Rows hold an autoincrement id and the item's JSON text.
     */
    internal fun createTableSql() = "CREATE TABLE IF NOT EXISTS $QUEUE_TABLE ($COLUMN_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, $COLUMN_FEEDBACK VARCHAR);"

    companion object {
        const val QUEUE_TABLE = "queue"
        const val COLUMN_ID = "id"
        const val COLUMN_FEEDBACK = "feedback"
    }
}
