// Stand-in name: Compose UI's AndroidView under its shrunk compiled name, calling the real one in the
// composition of the composer handed in (compiled-form callers).
package c3

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

object b_2 {
    /** The view [factory] makes, laid out by [modifier]; [update] runs on each recomposition when given. */
    fun <T : View> a(factory: (Context) -> T, modifier: Modifier, update: ((T) -> Unit)?, composer: Composer, changed: Int, defaults: Int) =
        k1.invokeComposable(composer) {
            if (update != null) AndroidView(factory, modifier, update) else AndroidView(factory, modifier)
        }
}
