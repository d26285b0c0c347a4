/*
 * Builds the DataStore file as filesDir/datastore/<owner name>.preferences_pb, using the
 * application context's files directory.
 */
package session.datastore

import android.content.Context
import java.io.File

internal class DataStoreFileProvider(
    private val context: Context,
    private val owner: SessionSettingsDelegate,
) : () -> File {
    override fun invoke(): File {
        val fileName = "${owner.name}.preferences_pb"
        return File(context.applicationContext.filesDir, "datastore/$fileName")
    }
}
