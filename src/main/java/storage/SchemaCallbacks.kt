package storage

import android.database.sqlite.SQLiteDatabase
import app.flow.o0_2

/**
 * How a database's tables are made on its creation and rebuilt on a version upgrade; each step
 * runs when its result is collected.
 */
interface SchemaCallbacks {
    fun onCreate(sqLiteDatabase: SQLiteDatabase): o0_2<Unit>
    fun onUpgrade(sqLiteDatabase: SQLiteDatabase): o0_2<Unit>
}
