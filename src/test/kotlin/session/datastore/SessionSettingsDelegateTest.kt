/*
 * Declares settings as a Context extension property through SessionSettingsDelegate. The delegate
 * gets a lambda that returns an empty list and a scope on the IO dispatcher. The test writes one
 * string key and checks three things: that two reads of the property give the same store, that the
 * value reads back, and that the store's file exists under filesDir/datastore.
 */
package session.datastore

import android.app.Application
import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import org.robolectric.RuntimeEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionSettingsDelegateTest {

    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val Context.settings by SessionSettingsDelegate({ emptyList() }, scope)

    @Test
    fun `one store per process, kept in filesDir datastore`() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val key = stringPreferencesKey("session")
        context.settings.edit { it[key] = "abc" }

        // assertSame passes only if the delegate returns one cached store rather than building a
        // new one on each read.
        assertSame(context.settings, context.settings)
        assertEquals("abc", context.settings.data.first()[key])
        // The file is checked after edit has returned, by which point the written value has been
        // persisted.
        assertTrue(File(context.filesDir, "datastore/firebase_session_settings.preferences_pb").exists())
    }
}
