package core

import android.content.Context
import app.config2.AppComponent
import app.util.ComponentProvider

/** Gives screens the app's component. */
object Injector {
    fun from(context: Context): AppComponent = ComponentProvider.from(context)
}
