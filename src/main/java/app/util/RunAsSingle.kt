package app.util

import android.database.sqlite.SQLiteDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

/**
 * Runs [query] on this database once per collection, off the main thread, and emits its one
 * result; an exception from the query ends the flow with that exception.
 */
fun <T> SQLiteDatabase.runAsSingle(query: (SQLiteDatabase) -> T): Flow<T> =
    flow { emit(query(this@runAsSingle)) }.flowOn(Dispatchers.IO)
