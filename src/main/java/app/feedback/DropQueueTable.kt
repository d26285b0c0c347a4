/*
 * Clears the queue on upgrade by dropping the table with every queued item, then recreating it
 * empty from the schema's statement.
 */
package app.feedback

import android.database.sqlite.SQLiteDatabase
import app.feedback.FeedbackDatabaseSchema.Companion.QUEUE_TABLE

internal class DropQueueTable(private val schema: FeedbackDatabaseSchema) : Function1<SQLiteDatabase, Unit> {

    override fun invoke(database: SQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS $QUEUE_TABLE")
        database.execSQL(schema.createTableSql())
    }
}
