/*
 * Property delegate that creates one preferences DataStore per delegate instance on the first read
 * and caches it for later reads. The migration function gets the application context.
 * DataStoreFileProvider gets the application context and this delegate, so the file is named from
 * name: firebase_session_settings.preferences_pb.
 */
package session.datastore

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class SessionSettingsDelegate(
    private val produceFile: (Context) -> List<DataMigration<Preferences>>,
    private val scope: CoroutineScope,
) : ReadOnlyProperty<Context, DataStore<Preferences>> {
    @Volatile
    private var dataStore: DataStore<Preferences>? = null
    internal val name = "firebase_session_settings"
    private val lock = Any()

    override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
        // Double-checked locking so the data store is created only once.
        return dataStore ?: synchronized(lock) {
            if (dataStore == null) {
                val applicationContext = thisRef.applicationContext
                // produceFile returns the migrations; EmptyContextAction, for example, returns
                // none.
                val migrations = produceFile(applicationContext)
                val dataStoreFileProvider = DataStoreFileProvider(applicationContext, this)
                dataStore = PreferenceDataStoreFactory.create(
                    corruptionHandler = null,
                    migrations = migrations,
                    scope = scope,
                    produceFile = dataStoreFileProvider,
                )
            }
            // The store was assigned just above or on an earlier call, so the following !! cannot
            // fail here.
            return@synchronized dataStore
        }!!
    }
}
