/*
 * Gives screens the app-wide AppComponent through the application context, which must be a
 * ProviderHolder. Every other function and property here is another name that goes through the
 * same from(context).
 */
package app.util

import android.content.Context
import androidx.fragment.app.Fragment
import app.config2.AppComponent
import app.fragment.base.ProviderHolder

/** Finds the app's component from any context or fragment; the names are those screens use. */
object ComponentProvider {
    /**
     * Casts the application object rather than the given context, so an activity, service or view
     * context all work. An application that is not a ProviderHolder throws ClassCastException.
     */
    fun from(context: Context): AppComponent = (context.applicationContext as ProviderHolder).getProvider()
    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so call this
     * only while it is attached.
     */
    fun from(fragment: Fragment): AppComponent = from(fragment.requireContext())

    fun of(context: Context) = from(context)
    fun of(fragment: Fragment) = from(fragment)
    /**
     * As an operator, it lets Kotlin callers write ComponentProvider[context].
     */
    operator fun get(context: Context) = from(context)
    fun get(fragment: Fragment) = from(fragment)
    fun component(context: Context) = from(context)
    fun component(fragment: Fragment) = from(fragment)
    fun getComponent(context: Context) = from(context)
    fun getComponent(fragment: Fragment) = from(fragment)
    fun getScreenComponent(fragment: Fragment) = from(fragment)
    fun getSingleFlowScreenComponent(context: Context) = from(context)
}

fun Context.component(): AppComponent = ComponentProvider.from(this)

/**
 * In property form it calls getProvider again on every access; nothing is kept here.
 */
val Context.component: AppComponent get() = ComponentProvider.from(this)

fun Context.appComponent(): AppComponent = ComponentProvider.from(this)

fun Fragment.appComponent(): AppComponent = ComponentProvider.from(this)

/**
 * JvmName avoids a JVM clash with the Fragment.appComponent() extension, which compiles to the
 * same static signature.
 */
@JvmName("appComponentOf")
fun appComponent(fragment: Fragment): AppComponent = ComponentProvider.from(fragment)

fun componentOf(context: Context): AppComponent = ComponentProvider.from(context)

fun componentFor(context: Context): AppComponent = ComponentProvider.from(context)

fun Context.componentProvider(): AppComponent = ComponentProvider.from(this)

fun Context.getComponentProvider(): AppComponent = ComponentProvider.from(this)

fun Fragment.getComponentProvider(): AppComponent = ComponentProvider.from(this)

fun getComponentProviderForActivity(context: Context): AppComponent = ComponentProvider.from(context)

fun Fragment.fragmentComponent(): AppComponent = ComponentProvider.from(this)
