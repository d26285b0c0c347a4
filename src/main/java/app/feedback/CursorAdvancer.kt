/*
 * Moves the cursor one row per call and returns null after the last row.
 */
package app.feedback

import android.database.Cursor

internal class CursorAdvancer(private val cursor: Cursor) : Function0<Cursor?> {

    override fun invoke(): Cursor? = if (cursor.moveToNext()) cursor else null
}
