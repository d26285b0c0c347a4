/*
 * Bundles a class that meets three interfaces by returning the Main and IO dispatchers, delegating
 * zza to zzoj.zzw and handing transcode input back as is, plus companion constants and a
 * rememberSaveable helper. The helper restores a value under a key taken from the composition
 * position and then registers a provider that saves the latest value through the latest saver
 * until the effect is disposed.
 */
package app.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.currentCompositeKeyHash
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.LocalSaveableStateRegistry
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import com.bumptech.glide.load.Options as ViewContext
import app.ui.HostComponents
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder as ResultSink
import com.bumptech.glide.load.engine.Resource as ViewState
import com.google.android.gms.internal.measurement.zzaio as zzoj
import kotlinx.coroutines.Dispatchers
import uk.co.icectoc.customer.R

class SaveableDefaults : ContextProvider, HostComponents, ResultSink<Any, Any> {
  override val tracker get() = Dispatchers.Main
  override val settings get() = Dispatchers.IO
  override fun zza(): Any = zzoj.zzw()
  /**
   * The options argument is ignored and the same resource object is returned.
   */
  override fun transcode(state: ViewState<Any>, viewContext: ViewContext) = state

  companion object {
    @JvmField
    val defaultInstance = SaveableDefaults()

    @JvmField
    val fallbackInstance = SaveableDefaults()

    /**
     * Restores the value from the saveable state registry under a key taken from the
     * composition position, or creates it with [init], and registers it to be saved.
     */
    @Composable
    @JvmStatic
    fun <T : Any> rememberSaveable(inputs: Array<out Any>, saver: Saver<T, out Any>, init: () -> T): T {
      // The key is the position hash in base 36, so a hash of 100 gives "2s", and the same call
      // site gets the same key after recreation.
      val defaultKey = currentCompositeKeyHash.toString(36)
      @Suppress("UNCHECKED_CAST")
      val typedSaver = saver as Saver<T, Any>
      val registry = LocalSaveableStateRegistry.current

      // A change in any input reruns this block; once a key's restored value has been consumed,
      // later reruns fall through to init.
      val value = remember(*inputs) {
        registry?.consumeRestored(defaultKey)?.let { typedSaver.restore(it) } ?: init()
      }

      if (registry != null) {
        // Reading through these states lets the provider save the current value and saver without
        // registering again.
        val saverState = rememberUpdatedState(typedSaver)
        val valueState = rememberUpdatedState(value)
        // Keying on registry and key re-registers when either changes, and onDispose drops the old
        // provider.
        DisposableEffect(registry, defaultKey) {
          val entry = registry.registerProvider(defaultKey) {
            with(saverState.value) {
              SaverScope { registry.canBeSaved(it) }.save(valueState.value)
            }
          }
          onDispose { entry.unregister() }
        }
      }

      return value
    }

    @JvmField
    val spinnerBackgroundAttr = intArrayOf(R.attr.swipeRefreshLayoutProgressSpinnerBackgroundColor)

    @JvmField
    val nameIdTagAttrs = intArrayOf(android.R.attr.name, android.R.attr.id, android.R.attr.tag)

    @JvmField
    val nameTagAttrs = intArrayOf(android.R.attr.name, android.R.attr.tag)

    @JvmField
    val locationPermissions = arrayOf(
      "android.permission.ACCESS_FINE_LOCATION",
      "android.permission.ACCESS_COARSE_LOCATION",
    )
  }
}
