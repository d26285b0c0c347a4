/*
 * Runs the schema's CREATE TABLE IF NOT EXISTS statement, so a second run leaves an existing table
 * alone.
 */
package app.feedback

import android.database.sqlite.SQLiteDatabase

internal class CreateQueueTable(private val schema: FeedbackDatabaseSchema) : Function1<SQLiteDatabase, Unit> {

    override fun invoke(db: SQLiteDatabase) = db.execSQL(schema.createTableSql())
}
