// Stand-in names: Compose UI's resource readers under their shrunk compiled names, calling the real
// ones in the composition of the composer handed in (compiled-form callers).
package k2

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource

object b_2 {
    /** The colour resource [id], packed into a Long. */
    fun a(id: Int, composer: Composer): Long = k1.invokeComposable(composer) { colorResource(id) }.value.toLong()
}

object d_2 {
    /** The drawable resource [id] as a painter. */
    fun a(id: Int, composer: Composer): Painter = k1.invokeComposable(composer) { painterResource(id) }
}
