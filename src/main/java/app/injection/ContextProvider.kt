/*
 * Holds a Context and returns Preferences.create(context) when resolved; the container argument is
 * not used.
 */
package app.injection

import android.content.Context
import app.prefs.Preferences

class ContextProvider(private val context: Context) : (Container) -> Any {

    override fun invoke( container: Container ): Any =
        Preferences.create(context)

}
